/*
 * Stores saves through Room, running every write on the shared MActivity.pool executor instead of
 * the caller's thread. Each Save row gets one SaveOptions row per index of FramePanel.options,
 * keyed as the save id plus "#" plus the index. newSave inserts those rows, update rewrites them
 * under the same keys, and deleteSave removes them before the save itself.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;

import java.util.UUID;

public class DB {
    final AppDatabase db;
    final SaveDao sDao;
    final SaveOptionsDao oDao;
    public DB(Context ctx){
        db = Room.databaseBuilder(ctx,
                        AppDatabase.class, "save-database5").build();
        sDao = db.saveDao();
        oDao = db.optionsDao();
    }
    public void newSave(Save s){
        // Options are copied on the calling thread, as update does.
        final double[] ds = FramePanel.options.clone();
        MActivity.pool.submit(() -> {
            // The id and timestamp are set on the worker thread, before the insert, because every
            // options row below copies s.id as its key prefix and link.
            s.id = UUID.randomUUID().toString();
            s.timestamp=System.currentTimeMillis();
            sDao.insert(s);
            SaveOptions o;
            for(int i = 0;i<ds.length;i++) {
                o=new SaveOptions();
                // With id "abc" and index 3 the key is "abc#3", the same key update rebuilds to
                // find this row again.
                o.soId = s.id+"#"+i;
                o.sid = s.id;
                o.option = i;
                o.value = ds[i];
                oDao.insert(o);
            }
            Log.e("DB","Inserted");
        });
    }
    public void update(Save s){
        final double[] ds = new double[FramePanel.options.length];
        for(int i =0;i<ds.length;i++){
            ds[i]=FramePanel.options[i];
        }
        MActivity.pool.submit(() -> {
            s.timestamp=System.currentTimeMillis();
            sDao.update(s);
            SaveOptions o;
            for(int i = 0;i<ds.length;i++) {
                o=new SaveOptions();
                o.soId = s.id+"#"+i;
                o.sid = s.id;
                o.option = i;
                o.value = ds[i];
                // Only updates are issued here, so an index that has no stored row stays without
                // one; the returned count just decides whether to log.
                if(oDao.update(o)>0){
                    Log.e("DB","Updated "+o.option+" "+o.value);
                }
            }
            Log.e("DB","UPDATED");
        });
    }
    public void deleteSave(Save s){
        MActivity.pool.submit(()->{
            // Option rows are removed by save id first, then the save row itself.
            oDao.deleteId(s.id);
            sDao.delete(s);
        });
    }
}
