/*
 * Holds a 1-based page number and page size and turns them into a row offset.
 */
package caltanor.tools.beans;

/**
 * 分页：第page页(从1开始)，每页limit条
 */
public class Pager {
	private int page;
	private int limit;
	private long count;

	public Pager(int page, int limit) {
		this.page = page;
		this.limit = limit;
	}

	/** 当前页第一条的位置 */
	public long getCurrentIndex() {
		// Casts before multiplying so large pages cannot overflow int; page 3 with limit 20 gives
		// offset 40.
		return (long) (page - 1) * limit;
	}

	public int getLimit() {
		return limit;
	}

	/** 总条数 */
	public void setCount(long count) {
		this.count = count;
	}
}
