/*
 * Serializable model for an API response envelope: a success flag, a message, an error code and a
 * nested CommonEntity payload made of many optional string fields. The outer class and the inner
 * CommonEntity are plain beans with getters and setters and no logic. toString on the outer object
 * includes the payload by concatenating it, which calls CommonEntity's own toString.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class BaseResultEntity implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization accept objects written by an earlier build,
     * as long as any field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 接口地址状态
     */
    private boolean state;
    /**
     * 接口信息
     */
    private String message;
    /**
     * 错误返回代码
     */
    private String error;

    /**
     * Serializing a result writes this object too. CommonEntity implements Serializable, without
     * which a non-null value here would raise NotSerializableException.
     */
    private CommonEntity data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CommonEntity getData() {
        return data;
    }

    public void setData(CommonEntity data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A null message, error or data prints as the word null, because string concatenation
        // converts a null reference to that text.
        return "BaseResultEntity [state=" + state + ", message=" + message
                + ", error=" + error + ", data=" + data + "]";
    }

    /**
     * This is a non-static inner class, so each instance keeps a hidden reference to an enclosing
     * BaseResultEntity. Plain code can only create one as outer.new CommonEntity(), and Java
     * serialization of a CommonEntity also writes that enclosing object.
     */
    public class CommonEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Every field is a String with no default, so an unset entry reads back as null. Nothing
         * in this class parses or checks the values.
         */
        private String common;

        private String post;

        private String captcha;

        private String resendsms;

        private String regist;

        private String quicklogin;

        private String cloudlogin;

        private String resetpw;

        private String validsms;

        private String newpw;

        private String sociallogin;

        private String bindlogin;

        private String bindquick;

        private String bindregist;

        private String loginout;

        private String getmember;

        private String bindemail;

        private String bindmobile;

        private String bindsms;

        private String editbasic;

        private String editpw;

        private String editthumb;

        private String datalist;

        private String mylist;

        private String setting;

        private String content;

        private String grouplist;

        private String list;

        private String menu;

        private String incheck;

        private String mycode;

        private String incode;

        private String index;

        private String flash;

        private String detail;

        private String record;

        private String integral;

        private String advdetail;

        private String arealist;

        private String lbs;

        private String addorder;

        private String sign;

        private String newcom;

        private String wb;

        private String wx;

        /**
         * Explicit no-argument constructor. Because this is an inner class, the compiler still
         * adds the enclosing instance as a hidden parameter.
         */
        public CommonEntity() {

        }

        /**
         * Each accessor from here on simply reads or replaces one field, with no validation.
         */
        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public String getWb() {
            return wb;
        }

        public void setWb(String wb) {
            this.wb = wb;
        }

        public String getNewcom() {
            return newcom;
        }

        public void setNewcom(String newcom) {
            this.newcom = newcom;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getAddorder() {
            return addorder;
        }

        public void setAddorder(String addorder) {
            this.addorder = addorder;
        }

        public String getLbs() {
            return lbs;
        }

        public void setLbs(String lbs) {
            this.lbs = lbs;
        }

        public String getArealist() {
            return arealist;
        }

        public void setArealist(String arealist) {
            this.arealist = arealist;
        }

        public String getAdvdetail() {
            return advdetail;
        }

        public void setAdvdetail(String advdetail) {
            this.advdetail = advdetail;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getFlash() {
            return flash;
        }

        public void setFlash(String flash) {
            this.flash = flash;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getIncode() {
            return incode;
        }

        public void setIncode(String incode) {
            this.incode = incode;
        }

        public String getMycode() {
            return mycode;
        }

        public void setMycode(String mycode) {
            this.mycode = mycode;
        }

        public String getIncheck() {
            return incheck;
        }

        public void setIncheck(String incheck) {
            this.incheck = incheck;
        }

        public String getMenu() {
            return menu;
        }

        public void setMenu(String menu) {
            this.menu = menu;
        }

        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }

        public String getPost() {
            return post;
        }

        public void setPost(String post) {
            this.post = post;
        }

        public String getCaptcha() {
            return captcha;
        }

        public void setCaptcha(String captcha) {
            this.captcha = captcha;
        }

        public String getResendsms() {
            return resendsms;
        }

        public void setResendsms(String resendsms) {
            this.resendsms = resendsms;
        }

        public String getRegist() {
            return regist;
        }

        public void setRegist(String regist) {
            this.regist = regist;
        }

        public String getQuicklogin() {
            return quicklogin;
        }

        public void setQuicklogin(String quicklogin) {
            this.quicklogin = quicklogin;
        }

        public String getCloudlogin() {
            return cloudlogin;
        }

        public void setCloudlogin(String cloudlogin) {
            this.cloudlogin = cloudlogin;
        }

        public String getResetpw() {
            return resetpw;
        }

        public void setResetpw(String resetpw) {
            this.resetpw = resetpw;
        }

        public String getValidsms() {
            return validsms;
        }

        public void setValidsms(String validsms) {
            this.validsms = validsms;
        }

        public String getNewpw() {
            return newpw;
        }

        public void setNewpw(String newpw) {
            this.newpw = newpw;
        }

        public String getSociallogin() {
            return sociallogin;
        }

        public void setSociallogin(String sociallogin) {
            this.sociallogin = sociallogin;
        }

        public String getBindlogin() {
            return bindlogin;
        }

        public void setBindlogin(String bindlogin) {
            this.bindlogin = bindlogin;
        }

        public String getBindquick() {
            return bindquick;
        }

        public void setBindquick(String bindquick) {
            this.bindquick = bindquick;
        }

        public String getBindregist() {
            return bindregist;
        }

        public void setBindregist(String bindregist) {
            this.bindregist = bindregist;
        }

        public String getLoginout() {
            return loginout;
        }

        public void setLoginout(String loginout) {
            this.loginout = loginout;
        }

        public String getGetmember() {
            return getmember;
        }

        public void setGetmember(String getmember) {
            this.getmember = getmember;
        }

        public String getBindemail() {
            return bindemail;
        }

        public void setBindemail(String bindemail) {
            this.bindemail = bindemail;
        }

        public String getBindmobile() {
            return bindmobile;
        }

        public void setBindmobile(String bindmobile) {
            this.bindmobile = bindmobile;
        }

        public String getBindsms() {
            return bindsms;
        }

        public void setBindsms(String bindsms) {
            this.bindsms = bindsms;
        }

        public String getEditbasic() {
            return editbasic;
        }

        public void setEditbasic(String editbasic) {
            this.editbasic = editbasic;
        }

        public String getEditpw() {
            return editpw;
        }

        public void setEditpw(String editpw) {
            this.editpw = editpw;
        }

        public String getEditthumb() {
            return editthumb;
        }

        public void setEditthumb(String editthumb) {
            this.editthumb = editthumb;
        }

        public String getDatalist() {
            return datalist;
        }

        public void setDatalist(String datalist) {
            this.datalist = datalist;
        }

        public String getMylist() {
            return mylist;
        }

        public void setMylist(String mylist) {
            this.mylist = mylist;
        }

        public String getSetting() {
            return setting;
        }

        public void setSetting(String setting) {
            this.setting = setting;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGrouplist() {
            return grouplist;
        }

        public void setGrouplist(String grouplist) {
            this.grouplist = grouplist;
        }

        public String getList() {
            return list;
        }

        public void setList(String list) {
            this.list = list;
        }

        @Override
        public String toString() {
            // Joins field values in declaration order from common through menu, and a null field
            // appears as the word null.
            return "CommonEntity [common=" + common + ", post=" + post
                    + ", captcha=" + captcha + ", resendsms=" + resendsms
                    + ", regist=" + regist + ", quicklogin=" + quicklogin
                    + ", cloudlogin=" + cloudlogin + ", resetpw=" + resetpw
                    + ", validsms=" + validsms + ", newpw=" + newpw
                    + ", sociallogin=" + sociallogin + ", bindlogin="
                    + bindlogin + ", bindquick=" + bindquick + ", bindregist="
                    + bindregist + ", loginout=" + loginout + ", getmember="
                    + getmember + ", bindemail=" + bindemail + ", bindmobile="
                    + bindmobile + ", bindsms=" + bindsms + ", editbasic="
                    + editbasic + ", editpw=" + editpw + ", editthumb="
                    + editthumb + ", datalist=" + datalist + ", mylist="
                    + mylist + ", setting=" + setting + ", content=" + content
                    + ", grouplist=" + grouplist + ", list=" + list + ", menu="
                    + menu + "]";
        }
    }
}
