package app.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The cached addresses of each domain, with the sampling config that came with them. */
public class IpCacheResult {
    public ConfigData config = new ConfigData();
    public Map<String, HostRecord> hostRecords = new HashMap<String, HostRecord>();

    public static class HostRecord {
        /** tag of this set of addresses, sent with reports */
        public String tag;
        /** HostPort entries, tried before the domain itself */
        public List<HostPort> ipList = new ArrayList<HostPort>();

        public HostRecord(String tag) {
            this.tag = tag;
        }
    }
}
