/*
 * Describes one video entry on top of DetailedItemProtocol's fields: play and praise counts,
 * source, address, date text, and a set of corp user ids. toJson writes each field under its own
 * key and writes the ids as an array of single-key objects. fromJson reads the same keys back,
 * parsing each in its own try so one bad value resets only that field. The result classes in this
 * package build one instance per array entry and call fromJson on it.
 */
package cn.com.midelia.dangyuan.protocol.video;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoItemProtocol extends DetailedItemProtocol {
    private int videoPlayNumber;
    private String videoSource;
    private String videoUrl;
    private String videoDate;
    private int videoPraiseNumber;
    /**
     * Held as a set, so an id listed twice in a reply is stored once.
     */
    private Set<Integer> corpUserIds;

    public VideoItemProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        this.videoPlayNumber = 0;
        this.videoSource = "";
        this.videoUrl = "";
        this.videoDate = "";
        corpUserIds = new HashSet<>();
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            // Each id is written as an object {"corpUserId": id}
            JSONArray arr = new JSONArray();
            JSONObject jb;
            // Iteration follows HashSet order, so the order of ids in the array is not fixed. For
            // ids {7, 9} the output is [{"corpUserId":7},{"corpUserId":9}] or the reverse.
            for (Integer corpUserId : corpUserIds) {
                jb = new JSONObject();
                jb.put("corpUserId", corpUserId);
                arr.put(jb);
            }
            obj.put("corpUserIds", arr);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        try {
            obj.put("videoplaynumber", this.videoPlayNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("videosource", this.videoSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("videourl", this.videoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("videodate", this.videoDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // This key is mixed case, unlike the lowercase video keys above, and fromJson reads
            // the same spelling.
            obj.put("videoPraiseNumber", this.videoPraiseNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void fromJson(JSONObject obj) {
        if (obj == null) {
            this.initialize();
        } else {
            super.fromJson(obj);
            try {
                // Ids read here are added to the current set, which is not cleared first, so an
                // instance given a second fromJson keeps the ids from the first. With no
                // "corpUserIds" key, the set is left untouched.
                if (obj.has("corpUserIds")) {
                    JSONArray arr = obj.getJSONArray("corpUserIds");
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            // The value is cast straight to Integer, so it has to be a JSON
                            // integer the parser holds as Integer. Duplicates collapse:
                            // [{"corpUserId":5},{"corpUserId":5}] adds one id.
                            Integer corpUserId = (Integer) arr.getJSONObject(i).get("corpUserId");
                            corpUserIds.add(corpUserId);
                        }
                    }

                }
            } catch (JSONException e) {
                // A failure partway keeps the ids added before it. Unlike the other fields, no
                // fallback value is assigned.
                e.printStackTrace();
            }


            try {
                if (obj.has("videoplaynumber")) {
                    // getInt truncates a fractional number, so 12.7 becomes 12.
                    this.videoPlayNumber = obj.getInt("videoplaynumber");
                } else {
                    this.videoPlayNumber = 0;
                }
            } catch (JSONException e) {
                this.videoPlayNumber = 0;
                e.printStackTrace();
            }
            try {
                if (obj.has("videosource")) {
                    this.videoSource = obj.getString("videosource");
                } else {
                    this.videoSource = "";
                }
            } catch (JSONException e) {
                this.videoSource = "";
                e.printStackTrace();
            }
            try {
                if (obj.has("videourl")) {
                    this.videoUrl = obj.getString("videourl");
                } else {
                    this.videoUrl = "";
                }
            } catch (JSONException e) {
                this.videoUrl = "";
                e.printStackTrace();
            }
            try {
                if (obj.has("videodate")) {
                    this.videoDate = obj.getString("videodate");
                } else {
                    this.videoDate = "";
                }
            } catch (JSONException e) {
                this.videoDate = "";
                e.printStackTrace();
            }
            try {
                if (obj.has("videoPraiseNumber")) {
                    this.videoPraiseNumber = obj.getInt("videoPraiseNumber");
                } else {
                    this.videoPraiseNumber = 0;
                }
            } catch (JSONException e) {
                this.videoPraiseNumber = 0;
                e.printStackTrace();
            }
        }
    }

    public int getVideoPlayNumber() {
        return videoPlayNumber;
    }

    public void setVideoPlayNumber(int videoPlayNumber) {
        this.videoPlayNumber = videoPlayNumber;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoDate() {
        return videoDate;
    }

    public void setVideoDate(String videoDate) {
        this.videoDate = videoDate;
    }

    public Set<Integer> getCorpUserIds() {
        return corpUserIds;
    }

    public void setCorpUserIds(Set<Integer> corpUserIds) {
        this.corpUserIds = corpUserIds;
    }

    public int getVideoPraiseNumber() {
        return videoPraiseNumber;
    }

    public void setVideoPraiseNumber(int videoPraiseNumber) {
        this.videoPraiseNumber = videoPraiseNumber;
    }
}
