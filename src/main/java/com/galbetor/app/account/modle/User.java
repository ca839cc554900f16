/*
 * Holds one user account and its nested profile as Gson fills them from JSON, with snake_case keys
 * mapped by SerializedName. All fields are read only through getters. isEditor compares group with
 * the two editor codes defined on LoginUser.
 */
package com.galbetor.app.account.modle;

import com.galbetor.app.account.LoginUser;
import com.google.gson.annotations.SerializedName;

/**
 * A user as GET v1/user and GET v1/users/{id} return it. Dates are plain seconds, so it parses
 * without a date adapter.
 */
public class User {
    private String id;
    private String username;
    private String email;
    private String phone;
    private int status;
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("updated_at")
    private int updatedAt;
    private String group;
    private Profile profile;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public String getGroup() {
        return group;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * Group "1" or "2" is an editor, as in LoginUser.
     */
    public boolean isEditor() {
        // Calling equals on the constants keeps a null group from throwing; a null group counts as
        // not an editor.
        return LoginUser.GROUP_EDITOR.equals(group) || LoginUser.GROUP_EDITOR_2.equals(group);
    }

    /**
     * Filled from the nested profile object; any key missing from the JSON leaves its field null.
     */
    public static class Profile {
        @SerializedName("realname")
        private String realName;
        @SerializedName("avatar_path")
        private String avatarPath;
        @SerializedName("space_cover_path")
        private String spaceCoverPath;
        private String province;
        private String city;
        /**
         * Boxed, so a missing gender stays null instead of becoming 0.
         */
        private Integer gender;
        private String introduce;

        public String getRealName() {
            return realName;
        }

        public String getAvatarPath() {
            return avatarPath;
        }

        public String getSpaceCoverPath() {
            return spaceCoverPath;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public Integer getGender() {
            return gender;
        }

        public String getIntroduce() {
            return introduce;
        }
    }
}
