/*
 * Holds a file's name, path and selection flag, and turns them to and from an Android Parcel.
 * writeToParcel writes the name, the path and a selection byte, and the Parcel constructor reads
 * them back in that same order.
 */
package com.velnotro.status_downloder.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileModel implements Parcelable {

    String FileName = "";

    String FilePath = "";
    public boolean isSelected = false;

    public FileModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; reordering either side would mix up
     * the name and the path.
     */
    public FileModel(Parcel in) {
        this.FileName = in.readString();
        this.FilePath = in.readString();
        // Any nonzero byte counts as selected, while writeToParcel only writes 1 or 0.
        this.isSelected = in.readByte() != 0;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setFileName(String fileName) {
        this.FileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.FilePath = filePath;
    }

    @Override
    public String toString() {
        return "FileModel{" +
                "FileName='" + FileName + '\'' +
                ", FilePath='" + FilePath + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    public void toggleChecked() {
        isSelected = !isSelected;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.FileName);
        parcel.writeString(this.FilePath);
        parcel.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances; newArray only
     * allocates, leaving every entry null.
     */
    public static final Parcelable.Creator<FileModel> CREATOR = new Parcelable.Creator<FileModel>() {
        public FileModel createFromParcel(Parcel p) {
            return new FileModel(p);
        }

        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };
}
