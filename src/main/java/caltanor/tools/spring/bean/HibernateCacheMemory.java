/*
 * An immutable snapshot of second-level cache usage. It holds the element counts in memory and on
 * disk plus the memory size, all fixed by the constructor.
 */
package caltanor.tools.spring.bean;

/**
 * 二级缓存的内存占用汇总
 */
public class HibernateCacheMemory {
	/** 内存中的元素个数 */
	private int memoryCount;
	/** 内存中占用的大小 */
	private int memorySize;
	/** 磁盘上的元素个数 */
	private int diskCount;

	public HibernateCacheMemory(int memoryCount, int memorySize, int diskCount) {
		this.memoryCount = memoryCount;
		this.memorySize = memorySize;
		this.diskCount = diskCount;
	}

	public int getMemoryCount() {
		return memoryCount;
	}

	public int getMemorySize() {
		return memorySize;
	}

	public int getDiskCount() {
		return diskCount;
	}
}
