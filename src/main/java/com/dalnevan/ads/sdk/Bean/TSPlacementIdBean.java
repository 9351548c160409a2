/*
 * Holds the display and timing settings for one ad placement as plain mutable fields with
 * defaults, filled in through the constructors and setters and read back through matching getters.
 * No setter checks its input, so any int, double, boolean or null is stored as given. Two
 * identifiers are kept apart: p_id, set by the constructors or setPid, and placementId, which the
 * interstitial cache reads and, when non-empty, uses in place of the first configured Facebook id.
 */
package com.dalnevan.ads.sdk.Bean;

public class TSPlacementIdBean {

    private String p_id;
    private boolean p_back = true;
    private int p_back_time = 0;
    private boolean p_big = true;
    private boolean p_action = true;
    private int p_time = 0;
    private int p_videoInvalTime = 100;
    private int p_cover_rate = 0;
    private boolean p_cover_clickable = false;
    private boolean p_icon_clickable = false;
    private boolean p_title_clickable = false;
    private boolean p_desc_clickable = false;
    /**
     * Starts as "" rather than null, so callers can test getPlacementId() with equalsIgnoreCase("")
     * without a null check, unless setPlacementId is given null.
     */
    private String placementId = "";
    private int screenIntervalTime = 2;
    private int screenNum = 30;
    private double screenOpenTime = 0.1;
    private boolean screenOpen = true;

    public TSPlacementIdBean(){}

    /**
     * Sets only id, back, big and time; every other field keeps its declared default, e.g.
     * p_videoInvalTime stays 100 and screenNum stays 30.
     */
    public TSPlacementIdBean(String pID, boolean b, boolean b_big, int nTime) {
        p_id = pID;
        p_back = b;
        p_big = b_big;
        p_time = nTime;
    }

    public TSPlacementIdBean(String pID) {
        p_id = pID;
    }

    /**
     * Builds a one-line debug dump; a few labels have no leading space, so values run together,
     * e.g. "closeTime:0cover_rate:0" with defaults, and p_videoInvalTime and p_cover_clickable are
     * not printed.
     */
    public String toString(){
        return "pid:" + p_id + " back:" + p_back + " p_back_time:" + p_back_time + " big:" + p_big + " action:" + p_action + " closeTime:" + p_time + "cover_rate:" + p_cover_rate + "  iconclickable:" + p_icon_clickable + "title_clickable:" + p_title_clickable + " desc_clickable:" + p_desc_clickable+" placementID:" + placementId
                + " sItime:" + screenIntervalTime+" sNum:"+screenNum+" sopenTime:"+screenOpenTime+" sopen:"+screenOpen;
    }

    public void setPid(String pid) {
        p_id = pid;
    }

    public void setPBack(boolean b) {
        p_back = b;
    }

    public void setPBack_Time(int n_time) {
        p_back_time = n_time;
    }

    public void setPbig(boolean b) {
        p_big = b;
    }

    public void setPAction(boolean b) {
        p_action = b;
    }

    public void setPTime(int time) {
        p_time = time;
    }

    public void setPCoverRate(int rate) {
        p_cover_rate = rate;
    }

    public void setPIconClickable(boolean icon_clickable) {
        p_icon_clickable = icon_clickable;
    }

    public void setPTitleClickable(boolean b) {
        p_title_clickable = b;
    }

    public void setPDescClickable(boolean b) {
        p_desc_clickable = b;
    }

    public void setPVideoInvalTime(int time) {
        p_videoInvalTime = time;
    }

    public String getPId() {
        return p_id;
    }

    public boolean getPBack() {
        return p_back;
    }

    public int getPBack_Time() {
        return p_back_time;
    }

    public int getPCoverRate() {
        return p_cover_rate;
    }

    public boolean getPIconClickable() {
        return p_icon_clickable;
    }

    /**
     * Named without the P prefix used by most other getters; it returns the value given to
     * setPTitleClickable.
     */
    public boolean getTitleClickable() {
        return p_title_clickable;
    }

    public boolean getDescClickable() {
        return p_desc_clickable;
    }

    public int getPVideoInvalTime() {
        return p_videoInvalTime;
    }

    public boolean getPBig() {
        return p_big;
    }

    public boolean getPAction() {
        return p_action;
    }

    public int getPTime() {
        return p_time;
    }

    /**
     * The interstitial cache reads this only once, when its singleton is built, so a later change
     * here does not alter the id that cache has already chosen.
     */
    public void setPlacementId(String s){
        placementId = s;
    }

    public String getPlacementId(){
        return placementId;
    }

    public void setScreenIntervalTime(int iTime){
        screenIntervalTime = iTime;
    }

    public int getScreenIntervalTime(){
        return screenIntervalTime;
    }

    public void setScreenNum(int num){
        screenNum = num;
    }

    public int getScreenNum(){
        return screenNum;
    }

    public void setScreenOpenTime(double d_Time){
        screenOpenTime = d_Time;
    }

    public double getScreenOpenTime(){
        return screenOpenTime;
    }

    public void setScreenOpen(boolean isOpen){
        screenOpen = isOpen;
    }

    public boolean getScreenOpen(){
        return screenOpen;
    }
}
