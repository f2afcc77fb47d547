/*
 * Lazily creates and returns one shared LockUtil instance; the class holds no other state.
 */
package ht.svbase.util;

public class LockUtil {

	private static LockUtil ins;

	private LockUtil() {
		// 私有化
	}

	/**
	 * 
	 * @return LockUtil单例实例
	 */
	public synchronized static LockUtil getIns() {

		/* 如果实例没有创建 */
		if (UIHelper.isNull(ins)) {
			/* 同步加锁 */
			synchronized (LockUtil.class) {
				/* 第二次校验实例没被创建 */
				if (UIHelper.isNull(ins)) {
					ins = new LockUtil();
				}
			}
		}

		return ins;
	}
}
