/*
 * A movie: the server's movie object plus srcTitle, queryKey, playPos and reMarks, so one form
 * serves the wire, the VodTagDBMgr cache and the Parcelable passed between pages.
 */
package com.vod.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodMovie implements Parcelable {
    private final JSONObject o;

    public VodMovie() {
        this(new JSONObject());
    }

    private VodMovie(JSONObject o) {
        this.o = o;
    }

    public static VodMovie fromJson(JSONObject o) {
        return new VodMovie(o);
    }

    public JSONObject toJson() {
        return o;
    }

    private void set(String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Notes a place the movie was opened from (e.g. the kind's name), once. */
    public void addReMark(String mark) {
        JSONArray rm = o.optJSONArray("reMarks");
        if (rm == null) {
            set("reMarks", rm = new JSONArray());
        }
        for (int i = 0; i < rm.length(); i++) {
            if (rm.optString(i).equals(mark)) {
                return;
            }
        }
        rm.put(mark);
    }

    public int getVodId() {
        return o.optInt("id");
    }

    public void setVodId(int vodId) {
        set("id", vodId);
    }

    public String getQueryKey() {
        return o.optString("queryKey", null);
    }

    public void setQueryKey(String queryKey) {
        set("queryKey", queryKey);
    }

    public String getTitle() {
        return o.optString("title", null);
    }

    public void setTitle(String v) {
        set("title", v);
    }

    public String getSrcTitle() {
        return o.optString("srcTitle", getTitle());
    }

    public void setSrcTitle(String v) {
        set("srcTitle", v);
    }

    public String getTypeId() {
        return o.optString("tid", "");
    }

    public void setTypeId(String v) {
        set("tid", v);
    }

    public String getVClass() {
        return o.optString("class", null);
    }

    public void setVClass(String v) {
        set("class", v);
    }

    public String getVVersion() {
        return o.optString("version", null);
    }

    public void setVVersion(String v) {
        set("version", v);
    }

    public String getLang() {
        return o.optString("lang", null);
    }

    public void setLang(String v) {
        set("lang", v);
    }

    public String getArea() {
        return o.optString("area", null);
    }

    public void setArea(String v) {
        set("area", v);
    }

    public String getImg() {
        return o.optString("img", null);
    }

    public void setImg(String v) {
        set("img", v);
    }

    public String getBgImg() {
        return o.optString("bg", null);
    }

    public void setBgImg(String v) {
        set("bg", v);
    }

    public String getHfImg() {
        return o.optString("hf", null);
    }

    public void setHfImg(String v) {
        set("hf", v);
    }

    public String getDirector() {
        return o.optString("director", null);
    }

    public void setDirector(String v) {
        set("director", v);
    }

    public String getActor() {
        return o.optString("actor", null);
    }

    public void setActor(String v) {
        set("actor", v);
    }

    public String getYear() {
        return o.optString("year", null);
    }

    public void setYear(String v) {
        set("year", v);
    }

    public String getScore() {
        return o.optString("score", null);
    }

    public void setScore(String v) {
        set("score", v);
    }

    public String getDesc() {
        return o.optString("desc", null);
    }

    public void setDesc(String v) {
        set("desc", v);
    }

    public int getVideoNum() {
        return o.optInt("num");
    }

    public void setVideoNum(int v) {
        set("num", v);
    }

    public int getVideoTotal() {
        return o.optInt("total");
    }

    public void setVideoTotal(int v) {
        set("total", v);
    }

    public int getPlayPos() {
        return o.optInt("playPos");
    }

    public void setPlayPos(int v) {
        set("playPos", v);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(o.toString());
    }

    public static final Creator<VodMovie> CREATOR = new Creator<VodMovie>() {
        @Override
        public VodMovie createFromParcel(Parcel in) {
            try {
                return new VodMovie(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public VodMovie[] newArray(int size) {
            return new VodMovie[size];
        }
    };
}
