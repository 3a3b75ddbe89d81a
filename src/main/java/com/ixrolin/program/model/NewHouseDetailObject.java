package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

/**
 * The data of a project detail: info, dynamics (lpdt), rating and comments (lpdp) and recommended
 * projects (recom). lpdp is null when the project has no rating.
 */
public class NewHouseDetailObject implements Serializable {
    private NewHouseDetailInfo info;
    private Lpdp lpdp;
    private List<NewHouseDynamicListObject> lpdt;
    private List<HouseListObject> recom;

    public pictures createpictures() {
        return new pictures();
    }

    public NewHouseDetailInfo getInfo() {
        return info;
    }

    public Lpdp getLpdp() {
        return lpdp;
    }

    public List<NewHouseDynamicListObject> getLpdt() {
        return lpdt;
    }

    public List<HouseListObject> getRecom() {
        return recom;
    }

    /**
     * One album picture: name is the image path, typeName its album group.
     */
    public static class pictures implements Serializable {
        private String name;
        private String typeName;

        public String getName() {
            return name;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }

    /**
     * The project's rating: totalPoint out of 10, and the five part points as text.
     */
    public static class Lpdp implements Serializable {
        private String areaPoint;
        private int commentCount;
        private List<Comment> comments;
        private String environmentPoint;
        private String pricePoint;
        private String supportPoint;
        private double totalPoint;
        private String typePoint;

        public String getAreaPoint() {
            return areaPoint;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public List<Comment> getComments() {
            return comments;
        }

        public String getEnvironmentPoint() {
            return environmentPoint;
        }

        public String getPricePoint() {
            return pricePoint;
        }

        public String getSupportPoint() {
            return supportPoint;
        }

        public double getTotalPoint() {
            return totalPoint;
        }

        public String getTypePoint() {
            return typePoint;
        }
    }

    /**
     * A user comment. createTime is epoch milliseconds; score is text out of 10.
     */
    public static class Comment implements Serializable {
        private String avatar;
        private String content;
        private long createTime;
        private String nickname;
        private String score;

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getScore() {
            return score;
        }
    }

    /**
     * A comment in the paged comment list (NewHouseCommentObject.tracks); the same fields as
     * Comment.
     */
    public static class Track extends Comment {
    }
}
