/*
 * Base class for local storage services: each instance opens the FinalDb database "_tiangou_db"
 * from the given context and exposes it through getDb for subclasses implementing the abstract
 * methods.
 */
package com.norrilix.tg.pojo.service;

import android.content.Context;

import java.util.List;

import net.tsz.afinal.FinalDb;

public abstract class BaseService {

	private final FinalDb db;
	
	public FinalDb getDb() {
		return db;
	}

	public BaseService(Context context) {
		super();
		//使用finalDB
		db = FinalDb.create(context, "_tiangou_db");
	}
	
	public abstract void save(Object object);
	
	public abstract <T> void save(List<T> list);
	
	public abstract void delete(Object entity);
	
	/**
	 * Paging contract: page starts at 1 and pageNum is the number of rows per page.
	 */
	public abstract <T> List<T> find(Class<T> clazz,int page,int pageNum);
	
	public abstract <T> void deleteAll(Class<T> clazz);
}
