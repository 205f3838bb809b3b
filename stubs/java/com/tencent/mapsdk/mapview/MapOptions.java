// Stand-in for the Tencent map SDK: the options a map fragment starts with (kept across a saved state).
package com.tencent.mapsdk.mapview;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;

public final class MapOptions implements Parcelable {

    public CameraPosition cameraPosition;
    public boolean zoomGesturesEnabled = true;
    public boolean scrollGesturesEnabled = true;
    public boolean tiltGesturesEnabled = true;
    public boolean rotateGesturesEnabled = true;
    public boolean scaleBarEnabled = true;
    public int mapType = 1;

    public MapOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cameraPosition == null ? 0 : 1);
        if (cameraPosition != null) {
            out.writeDouble(cameraPosition.getTarget().getLatitude());
            out.writeDouble(cameraPosition.getTarget().getLongitude());
            out.writeFloat(cameraPosition.getZoom());
        }
        out.writeBooleanArray(new boolean[]{zoomGesturesEnabled, scrollGesturesEnabled, tiltGesturesEnabled,
                rotateGesturesEnabled, scaleBarEnabled});
        out.writeInt(mapType);
    }

    public static final Creator<MapOptions> CREATOR = new Creator<MapOptions>() {
        @Override
        public MapOptions createFromParcel(Parcel in) {
            MapOptions options = new MapOptions();
            if (in.readInt() == 1) {
                LatLng target = new LatLng(in.readDouble(), in.readDouble());
                options.cameraPosition = new CameraPosition(target, in.readFloat());
            }
            boolean[] flags = new boolean[5];
            in.readBooleanArray(flags);
            options.zoomGesturesEnabled = flags[0];
            options.scrollGesturesEnabled = flags[1];
            options.tiltGesturesEnabled = flags[2];
            options.rotateGesturesEnabled = flags[3];
            options.scaleBarEnabled = flags[4];
            options.mapType = in.readInt();
            return options;
        }

        @Override
        public MapOptions[] newArray(int size) {
            return new MapOptions[size];
        }
    };
}
