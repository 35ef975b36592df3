package com.daldetro.jenabkhan;

import android.app.Activity;

import java.util.HashMap;

/**
 * Keeps the running video downloads (Task) by key, so that a recreated MainActivity can take
 * over the one that is still running.
 */
public class TaskHelper {

    private static TaskHelper instance;
    private HashMap<String, Task> tasks = new HashMap<String, Task>();

    public static TaskHelper getInstance( ) {
        if ( instance == null ) {
            instance = new TaskHelper( );
        }
        return instance;
    }

    public void addTask( String key , Task task , Activity activity ) {
        tasks.put( key , task );
        task.attach( activity );
    }

    public void attach( String key , Activity activity ) {
        Task task = tasks.get( key );
        if ( task != null ) {
            task.attach( activity );
        }
    }

    public void detach( String key ) {
        Task task = tasks.get( key );
        if ( task != null ) {
            task.detach( );
        }
    }

    public void removeTask( String key ) {
        tasks.remove( key );
    }
}
