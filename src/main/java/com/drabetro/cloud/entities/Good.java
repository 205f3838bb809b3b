/*
 * Holds one goods record as a serializable bean. Every field except islimit and share is a String,
 * and each getter or setter reads or writes its field directly, with no parsing, validation or
 * defaults. Unset String fields stay null and islimit stays 0, so callers must handle both cases
 * before turning values into numbers or times. The class computes nothing itself. Any comparison
 * between fields, such as on_time, off_time and now_time, or among the times_day counters, is left
 * to the code that reads them.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class Good implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances written by Java serialization readable after fields
     * are added; changing the value makes previously stored objects unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The values below are kept as raw Strings; a setter stores exactly what it receives,
     * including null or empty text.
     */
    private String created;
    private String description;
    private String detail;
    private String die;
    private String goods_id;
    private String integral;
    private String inventory;
    private String keyword;
    private String market_price;
    private String name;
    private String note;
    private String off_time;
    private String on_time;
    private String rules;
    private String siteid;
    private String state;
    private String thumb_id;
    private String thumb_url;
    private String times_day;
    private String times_day_limit;
    private String times_day_tmp;
    private String times_pp;
    private String times_pp_type;
    private String type;
    private String now_time;
    private String limit_integral;
    /**
     * Separate from the share field on GoodDetailEntityData; nothing here copies one into the
     * other.
     */
    private ShareEntity share;//分享内容

    /**
     * Returns 0 when setIslimit has never been called, because the primitive int field has no null
     * state.
     */
    public int getIslimit() {
        return islimit;
    }

    public void setIslimit(int islimit) {
        this.islimit = islimit;
    }

    /**
     * Declared after its accessors, which Java allows; it is the only primitive instance field in
     * the class.
     */
    private int islimit;

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    /**
     * limit_integral and integral are separate Strings; the class neither compares them nor
     * enforces any limit.
     */
    public String getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(String limit_integral) {
        this.limit_integral = limit_integral;
    }

    /**
     * now_time holds only what a caller set; the class never reads the clock to fill it.
     */
    public String getNow_time() {
        return now_time;
    }

    public void setNow_time(String now_time) {
        this.now_time = now_time;
    }

    public String getCreated() {
        return this.created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDie() {
        return this.die;
    }

    public void setDie(String die) {
        this.die = die;
    }

    public String getGoods_id() {
        return this.goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getIntegral() {
        return this.integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getInventory() {
        return this.inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getMarket_price() {
        return this.market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * off_time and on_time are stored unparsed, so their format and their order relative to each
     * other are not checked here.
     */
    public String getOff_time() {
        return this.off_time;
    }

    public void setOff_time(String off_time) {
        this.off_time = off_time;
    }

    public String getOn_time() {
        return this.on_time;
    }

    public void setOn_time(String on_time) {
        this.on_time = on_time;
    }

    public String getRules() {
        return this.rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getSiteid() {
        return this.siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getThumb_id() {
        return this.thumb_id;
    }

    public void setThumb_id(String thumb_id) {
        this.thumb_id = thumb_id;
    }

    public String getThumb_url() {
        return this.thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getTimes_day() {
        return this.times_day;
    }

    public void setTimes_day(String times_day) {
        this.times_day = times_day;
    }

    /**
     * The times_day, times_day_limit, times_day_tmp and times_pp values are independent Strings;
     * no setter keeps them consistent with one another.
     */
    public String getTimes_day_limit() {
        return this.times_day_limit;
    }

    public void setTimes_day_limit(String times_day_limit) {
        this.times_day_limit = times_day_limit;
    }

    public String getTimes_day_tmp() {
        return this.times_day_tmp;
    }

    public void setTimes_day_tmp(String times_day_tmp) {
        this.times_day_tmp = times_day_tmp;
    }

    public String getTimes_pp() {
        return this.times_pp;
    }

    public void setTimes_pp(String times_pp) {
        this.times_pp = times_pp;
    }

    public String getTimes_pp_type() {
        return this.times_pp_type;
    }

    public void setTimes_pp_type(String times_pp_type) {
        this.times_pp_type = times_pp_type;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
