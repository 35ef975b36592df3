/*
 * Plain mutable holder for an integer id and two integer flags, _sfav and _sdl, with a getter and
 * setter for each; the no-argument constructor leaves all three at 0.
 */
package com.daldetro.jenabkhan;

public class StatusDbObj {
    private int _id;
    private int _sfav;
    private int _sdl;

    public StatusDbObj(){}

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_sfav() {
        return _sfav;
    }

    public void set_sfav(int _sfav) {
        this._sfav = _sfav;
    }

    public int get_sdl() {
        return _sdl;
    }

    public void set_sdl(int _sdl) {
        this._sdl = _sdl;
    }
}
