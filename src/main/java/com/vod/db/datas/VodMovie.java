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
    /**
     * The movie's only state: every getter reads this object and every setter writes it, so the
     * server's JSON, the keys added on this side and the parcelled form are one and the same data.
     */
    private final JSONObject json;

    public VodMovie() {
        this(new JSONObject());
    }

    private VodMovie(JSONObject json) {
        this.json = json;
    }

    /**
     * Wraps json without copying it, so changes made through the caller's reference or through
     * this movie's setters show up in both.
     */
    public static VodMovie fromJson(JSONObject json) {
        return new VodMovie(json);
    }

    /**
     * Returns the backing object itself, not a copy, so editing it edits this movie.
     */
    public JSONObject toJson() {
        return json;
    }

    /**
     * JSONObject.put declares a checked JSONException, which is raised for a null key or a
     * non-finite number. The keys here are constants and the values are strings, ints or arrays,
     * so it is rethrown unchecked and the setters need no throws clause. A null value removes the
     * key, and its getter then returns its default.
     */
    private void set(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Notes a place the movie was opened from (e.g. the kind's name), once. */
    public void addReMark(String mark) {
        // The array is created and stored on first use, then appended to in place, because rm is
        // the same object json holds. A missing key and a non-array value both give null here, and
        // either is replaced. Example: with ["Movies"], adding "Movies" changes nothing and adding
        // "Drama" gives ["Movies","Drama"].
        JSONArray rm = json.optJSONArray("reMarks");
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
        // optInt gives 0 when the id is missing or is not a number.
        return json.optInt("id");
    }

    public void setVodId(int vodId) {
        set("id", vodId);
    }

    public String getQueryKey() {
        return json.optString("queryKey", null);
    }

    public void setQueryKey(String queryKey) {
        set("queryKey", queryKey);
    }

    public String getTitle() {
        return json.optString("title", null);
    }

    public void setTitle(String v) {
        set("title", v);
    }

    public String getSrcTitle() {
        // Falls back to the title when srcTitle was never set, and to null when neither is set.
        return json.optString("srcTitle", getTitle());
    }

    public void setSrcTitle(String v) {
        set("srcTitle", v);
    }

    public String getTypeId() {
        // Unlike the other string getters, this one defaults to an empty string rather than null.
        return json.optString("tid", "");
    }

    public void setTypeId(String v) {
        set("tid", v);
    }

    public String getVClass() {
        return json.optString("class", null);
    }

    public void setVClass(String v) {
        set("class", v);
    }

    public String getVVersion() {
        return json.optString("version", null);
    }

    public void setVVersion(String v) {
        set("version", v);
    }

    public String getLang() {
        return json.optString("lang", null);
    }

    public void setLang(String v) {
        set("lang", v);
    }

    public String getArea() {
        return json.optString("area", null);
    }

    public void setArea(String v) {
        set("area", v);
    }

    public String getImg() {
        return json.optString("img", null);
    }

    public void setImg(String v) {
        set("img", v);
    }

    public String getBgImg() {
        return json.optString("bg", null);
    }

    public void setBgImg(String v) {
        set("bg", v);
    }

    public String getHfImg() {
        return json.optString("hf", null);
    }

    public void setHfImg(String v) {
        set("hf", v);
    }

    public String getDirector() {
        return json.optString("director", null);
    }

    public void setDirector(String v) {
        set("director", v);
    }

    public String getActor() {
        return json.optString("actor", null);
    }

    public void setActor(String v) {
        set("actor", v);
    }

    public String getYear() {
        return json.optString("year", null);
    }

    public void setYear(String v) {
        set("year", v);
    }

    public String getScore() {
        return json.optString("score", null);
    }

    public void setScore(String v) {
        set("score", v);
    }

    public String getDesc() {
        return json.optString("desc", null);
    }

    public void setDesc(String v) {
        set("desc", v);
    }

    public int getVideoNum() {
        return json.optInt("num");
    }

    public void setVideoNum(int v) {
        set("num", v);
    }

    public int getVideoTotal() {
        return json.optInt("total");
    }

    public void setVideoTotal(int v) {
        set("total", v);
    }

    public int getPlayPos() {
        // Zero when no position has been stored.
        return json.optInt("playPos");
    }

    public void setPlayPos(int v) {
        set("playPos", v);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole JSON is written as one string, so every key survives the trip, including
        // reMarks and keys with no getter. createFromParcel parses it back into a new, separate
        // object.
        dest.writeString(json.toString());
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
