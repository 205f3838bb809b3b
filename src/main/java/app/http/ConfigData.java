package app.http;

import java.util.HashMap;
import java.util.Map;

/** Report sampling: the percentage of attempts reported, per error code, else the default. */
public class ConfigData {
    public Map<Integer, Byte> sampleRates = new HashMap<Integer, Byte>();
    public int defaultSampleRate = 10;
}
