/*
 * Holds one shared instance, created on first use; addTask stores a TaskMusic under its key,
 * replacing any task already there, and attaches it to the activity, and removeTask forgets it.
 */
package com.daldetro.jenabkhan;

import android.app.Activity;

import java.util.HashMap;

/**
 * Keeps the running song and picture downloads (TaskMusic) by key.
 */
public class TaskHelperMusic {

    private static TaskHelperMusic instance;
    private HashMap<String, TaskMusic> tasks = new HashMap<String, TaskMusic>();

    public static TaskHelperMusic getInstance( ) {
        if ( instance == null ) {
            instance = new TaskHelperMusic( );
        }
        return instance;
    }

    public void addTask( String key , TaskMusic task , Activity activity ) {
        tasks.put( key , task );
        task.attach( activity );
    }

    public void removeTask( String key ) {
        tasks.remove( key );
    }
}
