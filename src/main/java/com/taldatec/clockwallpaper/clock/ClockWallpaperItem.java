/*
 * Holds the data for one clock wallpaper: image references for the background, dial and the hour,
 * minute and second hands, then dial size, inset, number-distance and font values, flags for lock,
 * numeric time and AM/PM, and a timestamp. Objects move between components as a Parcelable;
 * writeToParcel writes the fields and the Parcel constructor reads them back in the same order.
 * Identity rests on the integer id alone, so lists or sets of items are deduplicated by id.
 */
package com.taldatec.clockwallpaper.clock;

import livewallpaper.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class ClockWallpaperItem implements Parcelable {
    /**
     * Unparceling goes through the shared ParcelCreator built with 0 rather than a creator nested
     * in this class.
     */
    public static final Parcelable.Creator<ClockWallpaperItem> CREATOR = new ParcelCreator(0);

    private int        id;
    private String     type;
    private String     preview;
    private String     bg;
    private String     clockDial;
    private String     hourImg;
    private String     minImg;
    private String     secImg;
    private int        clock_size;
    private int        number_distance;
    private int        font_size;
    private int        clock_dial_bottom;
    private int        clock_dial_left;
    private int        clock_dial_top;
    private int        clock_dial_right;
    private String     micro_thumbnail;
    /**
     * Not written by writeToParcel nor read by the Parcel constructor, so after a round trip
     * through a Parcel this is null.
     */
    private NativeClockPath nativeClockPath;
    /**
     * Carried through the parcel as a long, as the last field written and read.
     */
    private long       timeStamp;

    // boolean 用 byte 存儲，0=false, 1=true
    private boolean hasLock;
    private boolean hasNumTime;
    private boolean withAMPM;

    public boolean isHasLock() {
        return hasLock;
    }

    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }

    public boolean isHasNumTime() {
        return hasNumTime;
    }

    public void setHasNumTime(boolean hasNumTime) {
        this.hasNumTime = hasNumTime;
    }

    public boolean isWithAMPM() {
        return withAMPM;
    }

    public void setWithAMPM(boolean withAMPM) {
        this.withAMPM = withAMPM;
    }

    public NativeClockPath getNativeClockPath() {
        return nativeClockPath;
    }

    public void setNativeClockPath(NativeClockPath nativeClockPath) {
        this.nativeClockPath = nativeClockPath;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getClockDial() {
        return clockDial;
    }

    public void setClockDial(String clockDial) {
        this.clockDial = clockDial;
    }

    public String getHourImg() {
        return hourImg;
    }

    public void setHourImg(String hourImg) {
        this.hourImg = hourImg;
    }

    public String getMinImg() {
        return minImg;
    }

    public void setMinImg(String minImg) {
        this.minImg = minImg;
    }

    public String getSecImg() {
        return secImg;
    }

    public void setSecImg(String secImg) {
        this.secImg = secImg;
    }

    public int getClock_size() {
        return clock_size;
    }

    public void setClock_size(int clock_size) {
        this.clock_size = clock_size;
    }

    public int getNumber_distance() {
        return number_distance;
    }

    public void setNumber_distance(int number_distance) {
        this.number_distance = number_distance;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public int getClock_dial_bottom() {
        return clock_dial_bottom;
    }

    public void setClock_dial_bottom(int clock_dial_bottom) {
        this.clock_dial_bottom = clock_dial_bottom;
    }

    public int getClock_dial_left() {
        return clock_dial_left;
    }

    public void setClock_dial_left(int clock_dial_left) {
        this.clock_dial_left = clock_dial_left;
    }

    public int getClock_dial_top() {
        return clock_dial_top;
    }

    public void setClock_dial_top(int clock_dial_top) {
        this.clock_dial_top = clock_dial_top;
    }

    public int getClock_dial_right() {
        return clock_dial_right;
    }

    public void setClock_dial_right(int clock_dial_right) {
        this.clock_dial_right = clock_dial_right;
    }

    public String getMicro_thumbnail() {
        return micro_thumbnail;
    }

    public void setMicro_thumbnail(String micro_thumbnail) {
        this.micro_thumbnail = micro_thumbnail;
    }

    /**
     * Equality uses only id, so two items with the same id but different images or sizes compare
     * equal. hashCode uses id as well, so hash-based collections hold such items once.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ClockWallpaperItem that = (ClockWallpaperItem) obj;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the Parcel constructor reads the same fields in the
        // same sequence, so a new field has to go at the same position in both methods or every
        // later value is read from the wrong offset.
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(preview);
        dest.writeString(bg);
        dest.writeString(clockDial);
        dest.writeString(hourImg);
        dest.writeString(minImg);
        dest.writeString(secImg);
        dest.writeByte((byte) (hasLock ? 1 : 0));
        dest.writeByte((byte) (hasNumTime ? 1 : 0));
        dest.writeByte((byte) (withAMPM ? 1 : 0));
        dest.writeInt(clock_size);
        dest.writeInt(number_distance);
        dest.writeInt(font_size);
        // The dial insets go out as bottom, left, top, right; the constructor reads them in that
        // order too, not in the usual left, top, right, bottom.
        dest.writeInt(clock_dial_bottom);
        dest.writeInt(clock_dial_left);
        dest.writeInt(clock_dial_top);
        dest.writeInt(clock_dial_right);
        dest.writeString(micro_thumbnail);
        dest.writeLong(timeStamp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Mirrors writeToParcel step for step; it rebuilds every field except nativeClockPath, which
     * stays null.
     */
    public ClockWallpaperItem(Parcel in) {
        id = in.readInt();
        type = in.readString();
        preview = in.readString();
        bg = in.readString();
        clockDial = in.readString();
        hourImg = in.readString();
        minImg = in.readString();
        secImg = in.readString();
        // Only a byte of exactly 1 becomes true; 0 or any other value reads as false.
        hasLock = in.readByte() == 1;
        hasNumTime = in.readByte() == 1;
        withAMPM = in.readByte() == 1;
        clock_size = in.readInt();
        number_distance = in.readInt();
        font_size = in.readInt();
        clock_dial_bottom = in.readInt();
        clock_dial_left = in.readInt();
        clock_dial_top = in.readInt();
        clock_dial_right = in.readInt();
        micro_thumbnail = in.readString();
        timeStamp = in.readLong();
    }
}
