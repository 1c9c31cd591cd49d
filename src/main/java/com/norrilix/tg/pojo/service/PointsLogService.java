/*
 * Stores IntegralData records in FinalDb, scoped to the user returned by
 * App.getInstance().getUser_2(). Every operation does nothing when no such user exists, and find
 * returns null in that case. Saving a list stamps each record with the user's uid and the current
 * time before passing it to the single-record save. deleteAll reuses find to collect the user's
 * records and deletes them one by one.
 */
package com.norrilix.tg.pojo.service;

import android.content.Context;

import com.norrilix.tg.base.App;
import com.norrilix.tg.pojo.model.IntegralData;

import java.util.List;

public class PointsLogService extends BaseService{

	public PointsLogService(Context context) {
		super(context);
	}

	@Override
	public void save(Object entity) {
		if(App.getInstance().getUser_2() != null){
			getDb().save(entity);
		}
	}

	@Override
	public <T> void save(List<T> list) {
		if(App.getInstance().getUser_2() != null){
			for(T t : list){
				// Each list element must be an IntegralData, otherwise the cast throws
				// ClassCastException.
				IntegralData data = (IntegralData)t;
				if(App.getInstance().getUser_2() != null){
					data.setUid(App.getInstance().getUser_2().getUid());
				}
				data.setUpdateTime(System.currentTimeMillis());
				save(t);
			}
		}
	}
	
	@Override
	public void delete(Object entity) {
		if(App.getInstance().getUser_2() != null){
			getDb().delete(entity);
		}
	}

	@Override
	public <T> List<T> find(Class<T> clazz, int page, int p_num) {
		List<T> list = null;
		if( App.getInstance().getUser_2() == null){
			return null;
		}
		// Filters by uid and pages by offset: page 3 with p_num 10 gives "limit 10 offset 20",
		// which is rows 21 to 30.
		String sql = "uid='"+App.getInstance().getUser_2().getUid()+"' limit "+p_num+" offset "+(page-1)*p_num;
		list = getDb().findAllByWhere(clazz, sql);
		return list;
	}
	
	@Override
	public <T> void deleteAll(Class<T> clazz) {
		if(App.getInstance().getUser_2() != null){
			// A limit of -1 means no limit, so this is every record of the current user.
			List<T> list = find(clazz, 1, -1);
			if(list != null){
				for(T t : list){
					getDb().delete(t);
				}
			}
		}
	}

	public boolean ifOld() {
		return true;
	}
}
