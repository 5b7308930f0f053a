/*
 * Issues increasing command IDs and keeps the outstanding ones in a shared static Vector until
 * they are removed or checked. The first ID is 1. clearCommandId empties the Vector but does not
 * reset the counter.
 */
package cn.com.midelia.im;

import cn.com.midelia.dangyuan.utils.Util;

import java.util.Vector;

public class ManageCommand {
	private static int id = 0;

	private static Vector vector = new Vector();

	public static int current_id = 0;

	/**
	 * 获取自增的ID
	 */
	public static int getCommandId() {
		id++;
		// IDs are stored as strings, so lookups below convert their argument the same way.
		vector.addElement(String.valueOf(id));
		current_id = id;
		return id;
	}

	/**
	 * 如果存在指定ID,则删除
	 */
	public static void removeCommandId(int id) {
		if (vector.contains(String.valueOf(id))) {
			vector.removeElement(String.valueOf(id));
		}
	}

	/**
	 * 删除最后一条命令
	 */
	public static void removeLastCommandId() {
		// Removes the most recently issued ID, whether or not it is still present.
		vector.removeElement(String.valueOf(id));
	}

	public static void clearCommandId() {
		vector.removeAllElements();
	}

	/**
	 * 如果存在指定ID,则删除并返回true
	 */
	public static boolean isHasCommandId(int id) {
		// Checking consumes the ID: after issuing 1, 2 and 3, isHasCommandId(2) returns true once,
		// then false.
		boolean is = false;
		if (vector.contains(String.valueOf(id))) {
			vector.removeElement(String.valueOf(id));
			is = true;
		}
		return is;
	}

	public static void printCommandId() {
		for (int i = 0; i < vector.size(); i++) {
			Util.SystemToPrintln("ManageCommand", i + "command"
					+ vector.elementAt(i), 2);
		}

	}
}
