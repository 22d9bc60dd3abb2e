/*
 * Stores and reads rows of the address table through the content URI in AddressColumns, using the
 * context held by DBHandle. The save methods copy an MCAddressModel's fields into ContentValues,
 * set the type column to a fixed level string, and pass the values to the inherited insert or
 * multiInsert. The lookups filter by type together with subname, name or pid, and map each cursor
 * row back into a new model with the same column constants. Most lookups catch any exception,
 * print it, close the cursor and return whatever they had built.
 */
package com.zaldevo.imooc.logic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaldevo.imooc.logic.db.DBCommon.AddressColumns;
import com.zaldevo.imooc.logic.model.MCAddressModel;

import java.util.ArrayList;
import java.util.List;

public class AddressDBHandle extends DBHandle{

	/**
	 * Column names shared by the writes and the cursor reads; they are public static and not
	 * final, so reassigning one changes every query and insert in this class.
	 */
	public static String _ID = "_id";
	public static String ID = "id";
	public static String PID = "pid";
	public static String NAME = "name";
	public static String SUBNAME = "subname";
	public static String PINYIN = "pinyin";
	public static String AREANO = "areano";
	public static String TYPE = "type";
	
	/**
	 * The od column is copied and read like the others; nothing in this class sorts or filters on
	 * it.
	 */
	public static String OD = "od";

	public AddressDBHandle(Context context) {
		super(context);
	}
	
	/**
	 * A null model is ignored and nothing is written. Otherwise one row is inserted with type
	 * "country", whatever type the model itself carries.
	 */
	public void saveCountry(final MCAddressModel address){
		if(address==null)return;
		ContentValues values = new ContentValues();
		
		values.put(ID, address.getId());
		values.put(NAME, address.getName());
		values.put(SUBNAME, address.getSubname());
		values.put(PID, address.getPid());
		values.put(TYPE, "country");
		values.put(PINYIN, address.getPinyin());
		values.put(AREANO, address.getAreano());
		values.put(OD, address.getOd());
		insert(AddressColumns.CONTENT_URI_ADDRESS, values);
	}
	
	/**
	 * The same as saveCountry, but the type column is set to "province".
	 */
	public void saveProvince(final MCAddressModel address){
		if(address==null)return;
		ContentValues values = new ContentValues();
		
		values.put(ID, address.getId());
		values.put(NAME, address.getName());
		values.put(SUBNAME, address.getSubname());
		values.put(PID, address.getPid());
		values.put(TYPE, "province");
		values.put(PINYIN, address.getPinyin());
		values.put(AREANO, address.getAreano());
		values.put(OD, address.getOd());
		insert(AddressColumns.CONTENT_URI_ADDRESS, values);
	}
	
	/**
	 * The same as saveCountry, but the type column is set to "city".
	 */
	public void saveCity(final MCAddressModel address){
		if(address==null)return;
		ContentValues values = new ContentValues();
		values.put(ID, address.getId());
		values.put(NAME, address.getName());
		values.put(SUBNAME, address.getSubname());
		values.put(PID, address.getPid());
		values.put(TYPE, "city");
		values.put(PINYIN, address.getPinyin());
		values.put(AREANO, address.getAreano());
		values.put(OD, address.getOd());
		insert(AddressColumns.CONTENT_URI_ADDRESS, values);
	}
	
	/**
	 * The same as saveCountry, but the type column is set to "district".
	 */
	public void saveDistrict(final MCAddressModel district){
		if(district==null)return;
		ContentValues values = new ContentValues();
		values.put(ID, district.getId());
		values.put(NAME, district.getName());
		values.put(SUBNAME, district.getSubname());
		values.put(PID, district.getPid());
		values.put(TYPE, "district");
		values.put(PINYIN, district.getPinyin());
		values.put(AREANO, district.getAreano());
		values.put(OD, district.getOd());
		insert(AddressColumns.CONTENT_URI_ADDRESS, values);
	}
	
	/**
	 * Builds one ContentValues per list element, each tagged "country", and sends them all in a
	 * single multiInsert call. For example, a list of 3 models gives an array of 3 rows. A null
	 * list throws at size(), and a null element throws on its first getter.
	 */
	public void saveMultiAddress(final List<MCAddressModel> addressList) {
		int size = addressList.size() ;
		// The array length equals the list size, so every slot is filled by the loop before
		// multiInsert runs.
		ContentValues list[] = new ContentValues[size];
		for(int i=0; i<addressList.size(); i++) {
			ContentValues values = new ContentValues();
			MCAddressModel address = addressList.get(i);
			
			values.put(ID, address.getId());
			values.put(NAME, address.getName());
			values.put(SUBNAME, address.getSubname());
			values.put(PID, address.getPid());
			values.put(TYPE, "country");
			values.put(PINYIN, address.getPinyin());
			values.put(AREANO, address.getAreano());
			values.put(OD, address.getOd());
			list[i] = values ;
		}
		multiInsert(AddressColumns.CONTENT_URI_ADDRESS, list);
	}
	
	/**
	 * The same batching as saveMultiAddress, but every row is tagged "province".
	 */
	public void saveMultiProvince(final List<MCAddressModel> addressList) {
		int size = addressList.size() ;
		ContentValues list[] = new ContentValues[size];
		for(int i=0; i<addressList.size(); i++) {
			ContentValues values = new ContentValues();
			MCAddressModel address = addressList.get(i);
			
			values.put(ID, address.getId());
			values.put(NAME, address.getName());
			values.put(SUBNAME, address.getSubname());
			values.put(PID, address.getPid());
			values.put(TYPE, "province");
			values.put(PINYIN, address.getPinyin());
			values.put(AREANO, address.getAreano());
			values.put(OD, address.getOd());
			list[i] = values ;
		}
		multiInsert(AddressColumns.CONTENT_URI_ADDRESS, list);
	}
	
	/**
	 * The same batching as saveMultiAddress, but every row is tagged "city".
	 */
	public void saveMultiCity(final List<MCAddressModel> addressList) {
		int size = addressList.size() ;
		ContentValues list[] = new ContentValues[size];
		for(int i=0; i<addressList.size(); i++) {
			ContentValues values = new ContentValues();
			MCAddressModel address = addressList.get(i);
			
			values.put(ID, address.getId());
			values.put(NAME, address.getName());
			values.put(SUBNAME, address.getSubname());
			values.put(PID, address.getPid());
			values.put(TYPE, "city");
			values.put(PINYIN, address.getPinyin());
			values.put(AREANO, address.getAreano());
			values.put(OD, address.getOd());
			list[i] = values ;
		}
		multiInsert(AddressColumns.CONTENT_URI_ADDRESS, list);
	}
	
	/**
	 * The same batching as saveMultiAddress, but every row is tagged "district".
	 */
	public void saveMultiDistrict(final List<MCAddressModel> addressList) {
		int size = addressList.size() ;
		ContentValues list[] = new ContentValues[size];
		for(int i=0; i<addressList.size(); i++) {
			ContentValues values = new ContentValues();
			MCAddressModel address = addressList.get(i);
			
			values.put(ID, address.getId());
			values.put(NAME, address.getName());
			values.put(SUBNAME, address.getSubname());
			values.put(PID, address.getPid());
			values.put(TYPE, "district");
			values.put(PINYIN, address.getPinyin());
			values.put(AREANO, address.getAreano());
			values.put(OD, address.getOd());
			list[i] = values ;
		}
		multiInsert(AddressColumns.CONTENT_URI_ADDRESS, list);
	}
	
	/**
	 * 通过 type 和 subname 来判断是否存在
	 * @param type
	 * @param subname
	 */
	public MCAddressModel getAddressSubName(String type, String subname) {
		Cursor cur = null;
		// This stays null when no row matches, so callers get null for "not found".
		MCAddressModel address = null;
		try {
			cur = mContext.getContentResolver().query(AddressColumns.CONTENT_URI_ADDRESS,
					AddressColumns.projects, "type=? and subname=?", new String[]{type, subname}, null);
			cur.moveToFirst();
			// Only the first matching row is mapped; any further rows with the same type and
			// subname are ignored.
			if(null != cur && cur.getCount() > 0){
				address = new MCAddressModel();
				address.setId(cur.getInt(cur.getColumnIndexOrThrow(ID)));
				address.setName(cur.getString(cur.getColumnIndexOrThrow(NAME)));
				address.setSubname(cur.getString(cur.getColumnIndexOrThrow(SUBNAME)));
				address.setPid(cur.getInt(cur.getColumnIndexOrThrow(PID)));
				address.setType(cur.getString(cur.getColumnIndexOrThrow(TYPE)));
				address.setPinyin(cur.getString(cur.getColumnIndexOrThrow(PINYIN)));
				address.setAreano(cur.getInt(cur.getColumnIndexOrThrow(AREANO)));
				address.setOd(cur.getInt(cur.getColumnIndexOrThrow(OD)));
			}
		} catch (Exception e) {
			// If a column lookup throws after the model has been created, the model is returned
			// filled only up to that column.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// This runs after the finally block has closed the cursor, so the model holds copies of
		// the values and no open cursor.
		return address;
	}
	
	
	/**
	 * 通过 type 和 name 来判断是否存在
	 * @param type
	 * @param name
	 */
	public MCAddressModel getAddressName(String type, String name) {
		Cursor cur = null;
		MCAddressModel address = null;
		try {
			cur = mContext.getContentResolver().query(AddressColumns.CONTENT_URI_ADDRESS,
					AddressColumns.projects, "type=? and name=?", new String[]{type, name}, null);
			cur.moveToFirst();
			if(null != cur && cur.getCount() > 0){
				address = new MCAddressModel();
				address.setId(cur.getInt(cur.getColumnIndexOrThrow(ID)));
				address.setName(cur.getString(cur.getColumnIndexOrThrow(NAME)));
				address.setSubname(cur.getString(cur.getColumnIndexOrThrow(SUBNAME)));
				address.setPid(cur.getInt(cur.getColumnIndexOrThrow(PID)));
				address.setType(cur.getString(cur.getColumnIndexOrThrow(TYPE)));
				address.setPinyin(cur.getString(cur.getColumnIndexOrThrow(PINYIN)));
				address.setAreano(cur.getInt(cur.getColumnIndexOrThrow(AREANO)));
				address.setOd(cur.getInt(cur.getColumnIndexOrThrow(OD)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return address;
	}
	
	/**
	 * Returns the children of one parent at one level, for example type "city" with pid 5, one
	 * model per row in the order the provider returns them. The result is never null: on any
	 * exception, including a null pid at toString(), the list built so far is returned.
	 */
	public List<MCAddressModel> getAddress(final String type, final Integer pid) {
		List<MCAddressModel> addressList = new ArrayList<MCAddressModel>();
		Cursor cur = null;
		try {
			cur = mContext.getContentResolver().query(AddressColumns.CONTENT_URI_ADDRESS,
					AddressColumns.projects, "type=? and pid=?", new String[] {type, pid.toString()}, null);
			while (cur.moveToNext()) {
				MCAddressModel address = new MCAddressModel();
				address.setId(cur.getInt(cur.getColumnIndexOrThrow(ID)));
				address.setName(cur.getString(cur.getColumnIndexOrThrow(NAME)));
				address.setSubname(cur.getString(cur.getColumnIndexOrThrow(SUBNAME)));
				address.setPid(cur.getInt(cur.getColumnIndexOrThrow(PID)));
				address.setType(cur.getString(cur.getColumnIndexOrThrow(TYPE)));
				address.setPinyin(cur.getString(cur.getColumnIndexOrThrow(PINYIN)));
				address.setAreano(cur.getInt(cur.getColumnIndexOrThrow(AREANO)));
				address.setOd(cur.getInt(cur.getColumnIndexOrThrow(OD)));
				addressList.add(address);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return addressList;
	}
	
	/**
	 * Reads every row of the table at every level with no filter and no sort order, and returns an
	 * empty list on failure.
	 */
	public List<MCAddressModel> getMsgAddress() {
		List<MCAddressModel> addressList = new ArrayList<MCAddressModel>();
		Cursor cur = null;
		try {
			cur = mContext.getContentResolver().query(AddressColumns.CONTENT_URI_ADDRESS,
					AddressColumns.projects, null, null, null);
			while (cur.moveToNext()) {
				MCAddressModel address = new MCAddressModel();
				address.setId(cur.getInt(cur.getColumnIndexOrThrow(ID)));
				address.setName(cur.getString(cur.getColumnIndexOrThrow(NAME)));
				address.setSubname(cur.getString(cur.getColumnIndexOrThrow(SUBNAME)));
				address.setPid(cur.getInt(cur.getColumnIndexOrThrow(PID)));
				address.setType(cur.getString(cur.getColumnIndexOrThrow(TYPE)));
				address.setPinyin(cur.getString(cur.getColumnIndexOrThrow(PINYIN)));
				address.setAreano(cur.getInt(cur.getColumnIndexOrThrow(AREANO)));
				address.setOd(cur.getInt(cur.getColumnIndexOrThrow(OD)));
				addressList.add(address);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return addressList;
	}
	/**
	 * With null selection and null arguments this deletes every row of the address table. It uses
	 * the passed context, not the one held by this handle.
	 */
	public void deleteAddress(Context context){
		context.getContentResolver().delete(AddressColumns.CONTENT_URI_ADDRESS, null, null);
	}
	/**
	 * Loads all rows with a null projection, so every column comes back. It returns an empty list
	 * when the table is empty, because moveToFirst reports false.
	 */
	public List<MCAddressModel> isAddressData(Context mContext){
		Cursor cur = mContext.getContentResolver().query(AddressColumns.CONTENT_URI_ADDRESS, null, null, null, null);
		boolean flag = cur.moveToFirst();
		List<MCAddressModel> list = new ArrayList<MCAddressModel>();
		if(flag){
			for(int i=0;i< cur.getCount();i++){
				MCAddressModel address = new MCAddressModel();
				cur.moveToPosition(i);
				// getColumnIndex returns -1 for a missing column rather than throwing. There is no
				// try block here, so an exception leaves the cursor open and reaches the caller.
				address.setId(cur.getInt(cur.getColumnIndex(ID)));
				address.setName(cur.getString(cur.getColumnIndex(NAME)));
				address.setSubname(cur.getString(cur.getColumnIndex(SUBNAME)));
				address.setPid(cur.getInt(cur.getColumnIndex(PID)));
				address.setType(cur.getString(cur.getColumnIndex(TYPE)));
				address.setPinyin(cur.getString(cur.getColumnIndex(PINYIN)));
				address.setAreano(cur.getInt(cur.getColumnIndex(AREANO)));
				address.setOd(cur.getInt(cur.getColumnIndex(OD)));
				list.add(address);
			}
		}
		cur.close();
		return list;
	}
	
}
