/*
 * Volunteer data for endpoint "Gyai0017": a volunteer profile with its skill and area lists, made
 * of Rang entries. It also holds a body list of Rang and paged rows of VolunteerListBean. It
 * extends the library BaseBean directly, so it does not send the local "ver" parameter. The
 * response is parsed with the Volunteer type rather than with UserDataBO.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class UserDataBO extends com.iflytek.socialservices.lib.base.BaseBean {

    /**
     * Serializable, so the profile can be put into an Intent or a Bundle.
     */
    public static class Volunteer implements Serializable {

        public String identityId;
        public String grade;
        public String serviceTime;
        public String count;
        public String serviceHourString;
        public String identity;
        public String skillList;
        public String serviceHour;
        public String residenceCity;
        public String residenceFullAddress;
        /**
         * Sex and auditStatus are ints while most fields are strings; a JSON string value that is
         * not numeric fails to parse into them.
         */
        public int sex;
        public String residenceCommunity;
        public String gradeQuality;
        public String serviceMode;
        public String delFlag;
        public String serviceDomain;
        public String residenceAddress;
        public String residenceArea;
        public String createTime;
        public String gradeAttitude;
        public String gradeSkill;
        public String userId;
        public String loginName;
        public int auditStatus;
        public String age;
        public String phone;
        public String residenceProvince;
        public String name;
        public String residenceStreet;
        public String volunteerId;
        public String skill;
        /**
         * The skill and area lists reuse the same Rang entry type.
         */
        public List<Rang> serviceSkillList;
        public List<Rang> serviceAreasList;
        public String points;
        public int showFlag;
        public String serviceNumber;
        public String authFlag;
        public boolean realAuth;
        public String imgUrl;

        @Override
        public String toString() {
            return "Volunteer{" +
                    "volunteerId='" + volunteerId + '\'' +
                    ", name='" + name + '\'' +
                    ", authFlag='" + authFlag + '\'' +
                    ", realAuth=" + realAuth +
                    ", auditStatus=" + auditStatus +
                    '}';
        }
    }

    /**
     * One dictionary-style entry with content, category, colour and bookkeeping fields.
     */
    public static final class Rang implements Serializable{
        public String color;
        public String colorTxt;
        public String weight;
        public String remark;
        public String enableFlag;
        public String docId;
        public String modifierId;
        public String createTime;
        public String category;
        /**
         * Defaults to false when the JSON omits it.
         */
        public boolean checked = false;
        public String zdName;
        public String creatorId;
        public String updateTime;
        public String content;
    }

    public List<Rang> body;

    /**
     * VolunteerListBean is an inner class, not a static one, so each instance is tied to an
     * enclosing UserDataBO.
     */
    public List<VolunteerListBean> rows;
    public class VolunteerListBean extends Volunteer{

        /**
         * Adds a domain list to the fields inherited from Volunteer.
         */
        public List<Rang> domainList;

    }

    @Override
    public String getPath() {
        return "Gyai0017";
    }

    @Override
    public Type getClassType() {
        // The type given is Volunteer, so the response becomes one Volunteer and not a UserDataBO
        // with rows.
        return new TypeToken<Volunteer>() {
        }.getType();
    }
}
