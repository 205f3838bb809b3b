/*
 * Carries five strings describing a file and moves them between Android components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds a new
 * instance by reading them back in that same order. The getters and setters do no checks.
 */
package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;

/* an uploaded file as the upload server answers it */
public class FileEntity implements Parcelable {
    private String id;
    private String vid;
    private String url;
    private String path;
    private String file_identifier;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }

    public FileEntity() {
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order id, vid, url, path, file_identifier must match the read order in
     * createFromParcel exactly; reordering either side shifts values into the wrong fields. A null
     * string is written as null and read back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vid);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(file_identifier);
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild instances, so
     * it must keep that name and modifiers.
     */
    public static final Parcelable.Creator<FileEntity> CREATOR = new Parcelable.Creator<FileEntity>() {
        public FileEntity createFromParcel(Parcel in) {
            FileEntity entity = new FileEntity();
            entity.id = in.readString();
            entity.vid = in.readString();
            entity.url = in.readString();
            entity.path = in.readString();
            entity.file_identifier = in.readString();
            return entity;
        }

        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };
}
