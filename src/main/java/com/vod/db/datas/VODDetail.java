/*
 * A movie's details as the server answers them (the movie keys of VodMovie plus content, sub and
 * urls), with its play URLs, one per episode. pageTitles is filled by the details page when it
 * splits the episodes into pages.
 */
package com.vod.db.datas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VODDetail {
    /** One playable episode; urlIndex is its index in the server's list. */
    public static class PlayUrl {
        private final int urlIndex;
        private final String name;
        private final String url;

        public PlayUrl(int urlIndex, String name, String url) {
            this.urlIndex = urlIndex;
            this.name = name;
            this.url = url;
        }

        public int getUrlIndex() {
            return urlIndex;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    private final JSONObject json;
    private final List<PlayUrl> playUrls = new ArrayList<>();
    /**
     * Empty until the details page stores its titles; the setter keeps the given list itself.
     */
    private List<String> pageTitles = new ArrayList<>();

    private VODDetail(JSONObject json) {
        this.json = json;
        // A missing "urls" array leaves playUrls empty, so getPlayUrlNum is 0 and isMultiPlayUrls
        // is false.
        JSONArray urls = json.optJSONArray("urls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            JSONObject u = urls.optJSONObject(i);
            // The "i" field gives the episode's server index, falling back to its position in the
            // array; name and url become "" when absent.
            playUrls.add(new PlayUrl(u.optInt("i", i), u.optString("name"), u.optString("url")));
        }
    }

    public static VODDetail fromJson(JSONObject json) {
        return new VODDetail(json);
    }

    private String str(String key) {
        // Null rather than "" when the key is absent, unlike getTypeId, which falls back to "".
        return json.optString(key, null);
    }

    /**
     * Setters write into the same JSON object the getters read, so setTitle("X") makes getTitle
     * return "X"; a JSONException from put is rethrown unchecked.
     */
    private void set(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getVodId() {
        // 0 when "id" is absent or cannot be read as a number.
        return json.optInt("id");
    }

    public String getTitle() {
        return str("title");
    }

    public void setTitle(String title) {
        set("title", title);
    }

    public String getTypeId() {
        return json.optString("tid", "");
    }

    public String getImgUrl() {
        return str("img");
    }

    public void setImgUrl(String imgUrl) {
        set("img", imgUrl);
    }

    public String getBgImgUrl() {
        return str("bg");
    }

    public void setBgImgUrl(String bgImgUrl) {
        set("bg", bgImgUrl);
    }

    public String getHfImg() {
        return str("hf");
    }

    public String getvClass() {
        return str("class");
    }

    public String getVVersion() {
        return str("version");
    }

    public String getLanguage() {
        return str("lang");
    }

    public String getArea() {
        return str("area");
    }

    public String getDirector() {
        return str("director");
    }

    public String getActor() {
        return str("actor");
    }

    public String getYear() {
        return str("year");
    }

    public String getScore() {
        return str("score");
    }

    public String getvDesc() {
        return str("desc");
    }

    public String getContent() {
        return str("content");
    }

    public int getVideoNum() {
        // 0 when "num" is absent; getVideoTotal reads "total" the same way.
        return json.optInt("num");
    }

    public int getVideoTotal() {
        return json.optInt("total");
    }

    public boolean isHaveSub() {
        // False when "sub" is absent.
        return json.optBoolean("sub");
    }

    public List<PlayUrl> getPlayUrls() {
        // The list itself is returned, so a caller's changes show in getPlayUrlNum and
        // isMultiPlayUrls.
        return playUrls;
    }

    public int getPlayUrlNum() {
        return playUrls.size();
    }

    public boolean isMultiPlayUrls() {
        // True from two episodes up; a single URL is one episode.
        return playUrls.size() > 1;
    }

    public List<String> getPageTitles() {
        return pageTitles;
    }

    public void setPageTitles(List<String> pageTitles) {
        this.pageTitles = pageTitles;
    }
}
