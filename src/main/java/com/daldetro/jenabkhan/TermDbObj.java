/*
 * Plain holder for one row of the terms table, filled by DataBaseHelper.getTerms through its
 * setters and read by FragmentFavorite.
 */
package com.daldetro.jenabkhan;

/**
 * A quiz question with its three answers; _cor is the number (1, 2 or 3) of the right one.
 */
public class TermDbObj {
    /**
     * FragmentFavorite uses _id - 1 as the index into the question status list, so id 1 maps to
     * entry 0.
     */
    private int _id;
    private String _qus;
    private String _ans1;
    private String _ans2;
    private String _ans3;
    private int _cor;

    public TermDbObj(){}

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_qus() {
        return _qus;
    }

    public void set_qus(String _qus) {
        this._qus = _qus;
    }

    public String get_ans1() {
        return _ans1;
    }

    public void set_ans1(String _ans1) {
        this._ans1 = _ans1;
    }

    public String get_ans2() {
        return _ans2;
    }

    public void set_ans2(String _ans2) {
        this._ans2 = _ans2;
    }

    public String get_ans3() {
        return _ans3;
    }

    public void set_ans3(String _ans3) {
        this._ans3 = _ans3;
    }

    public int get_cor() {
        return _cor;
    }

    public void set_cor(int _cor) {
        this._cor = _cor;
    }
}
