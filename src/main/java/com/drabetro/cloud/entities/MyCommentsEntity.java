/*
 * Holds an int p and a list of MyCommentsList records, each a bag of int and String values with
 * getters and setters. The record fields start with set defaults instead of Java's zero and null.
 * MyCommentsList is an inner class that is not static, so each record is tied to an enclosing
 * MyCommentsEntity instance.
 */
package com.drabetro.cloud.entities;

import java.util.ArrayList;

public class MyCommentsEntity {
    private ArrayList<MyCommentsList> mcl;

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    /**
     * Declared after its accessors; starts at 0 until setP is called.
     */
    private int p;


    public ArrayList<MyCommentsList> getMcl() {
        return mcl;
    }

    /**
     * Stores the given ArrayList reference as is; mcl stays null until this is called.
     */
    public void setMcl(ArrayList<MyCommentsList> mcl) {
        this.mcl = mcl;
    }

    /**
     * As a non-static inner class it is created as outer.new MyCommentsList(), so code that builds
     * instances without an outer MyCommentsEntity cannot construct it.
     */
    public class MyCommentsList {

        /**
         * The ints ci, cti, cui and tci start at -1, while g and tcui start at 0; the Strings
         * start as "" rather than null.
         */
        private int ci = -1;
        private int cti = -1;
        private String cct = "";
        private String cun = "";
        private int cui = -1;
        private String ct = "";
        private int g = 0;
        private int tcui = 0;
        private int tci = -1;
        private String tcun = "";
        private String tcct = "";

        public int getCi() {
            return ci;
        }

        public void setCi(int ci) {
            this.ci = ci;
        }

        public String getCct() {
            return cct;
        }

        public void setCct(String cct) {
            this.cct = cct;
        }

        public String getCun() {
            return cun;
        }

        public void setCun(String cun) {
            this.cun = cun;
        }

        public int getCui() {
            return cui;
        }

        public void setCui(int cui) {
            this.cui = cui;
        }

        public String getCt() {
            return ct;
        }

        public void setCt(String ct) {
            this.ct = ct;
        }

        public int getG() {
            return g;
        }

        public void setG(int g) {
            this.g = g;
        }

        public int getTci() {
            return tci;
        }

        public void setTci(int tci) {
            this.tci = tci;
        }

        public String getTcun() {
            return tcun;
        }

        public void setTcun(String tcun) {
            this.tcun = tcun;
        }

        public String getTcct() {
            return tcct;
        }

        public void setTcct(String tcct) {
            this.tcct = tcct;
        }

        public int getCti() {
            return cti;
        }

        public void setCti(int cti) {
            this.cti = cti;
        }

        public int getTcui() {
            return tcui;
        }

        public void setTcui(int tcui) {
            this.tcui = tcui;
        }
    }
}
