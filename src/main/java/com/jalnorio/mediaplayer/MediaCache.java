/*
 * Keeps byte chunks in two bounded FIFO queues, a main cache capped by maxBytes and 10000 entries
 * and a prefetch queue capped at 50, and answers positional lookups. lookup searches the prefetch
 * queue first, then the main cache, and removes a hit from its queue. It remembers the iterator
 * where a hit was found, so the next lookup resumes scanning there first. A miss returns null data
 * with end narrowed to just before the nearest later chunk of that key.
 */
package com.jalnorio.mediaplayer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

class MediaCache {

	int maxBytes;
	ConcurrentLinkedQueue<CachedChunk> cacheQueue = new ConcurrentLinkedQueue<>();
	ConcurrentLinkedQueue<CachedChunk> prefetchQueue = new ConcurrentLinkedQueue<>();
	int cacheBytes = 0;
	int cacheCount = 0;
	int prefetchCount = 0;

	MediaCache(int maxBytes) {
		this.maxBytes = maxBytes;
	}

	Iterator<CachedChunk> resumeIterator;
	ConcurrentLinkedQueue<CachedChunk> resumeQueue;

	synchronized void store(byte[] data, String key, long start, boolean prefetch) {
		CachedChunk chunk = new CachedChunk(data, key, start);
		if (!prefetch) {
			cacheQueue.offer(chunk);
			cacheBytes += chunk.data.length;
			cacheCount++;
			// Evicts oldest chunks first; a chunk larger than maxBytes ends up evicted along with
			// everything before it.
			while (cacheBytes > maxBytes || cacheCount > 10000) {
				chunk = cacheQueue.poll();
				cacheBytes -= chunk.data.length;
				cacheCount--;
			}
		} else {
			prefetchQueue.offer(chunk);
			prefetchCount++;
			while (prefetchCount > 50) {
				chunk = prefetchQueue.poll();
				prefetchCount--;
			}
		}
	}

	private CacheResult findInQueue(ConcurrentLinkedQueue<CachedChunk> queue, Iterator<CachedChunk> iterator, String key, long start, long end) {
		// Start 100, end 999 and a same-key chunk at 400 give minAfter 399.
		long minAfter = end;
		while (iterator.hasNext()) {
			CachedChunk chunk = iterator.next();
			if (chunk.key.equals(key)) {
				if (chunk.start <= start && chunk.start + chunk.data.length > start) {
					iterator.remove();
					if (queue == prefetchQueue) {
						prefetchCount--;
					} else {
						cacheBytes -= chunk.data.length;
						cacheCount--;
					}
					// The kept iterator sits just past the hit, so a read of the following chunk
					// is found without rescanning.
					resumeIterator = iterator;
					resumeQueue = queue;
					return new CacheResult(chunk.data, (int) (start - chunk.start), end);
				} else if (chunk.start > start && chunk.start <= minAfter) {
					minAfter = chunk.start - 1;
				}
			}
		}
		return new CacheResult(null, 0, minAfter);
	}

	synchronized CacheResult lookup(String key, long start, long end) {
		if (resumeIterator != null) {
			CacheResult result = findInQueue(resumeQueue, resumeIterator, key, start, end);
			if (result.data != null) {
				return result;
			}
			// A resumed scan that misses is dropped and both queues are scanned from the start.
			resumeIterator = null;
			resumeQueue = null;
		}
		CacheResult prefetchResult = findInQueue(prefetchQueue, prefetchQueue.iterator(), key, start, end);
		if (prefetchResult.data != null) {
			return prefetchResult;
		}
		end = prefetchResult.end;
		CacheResult cacheResult = findInQueue(cacheQueue, cacheQueue.iterator(), key, start, end);
		if (cacheResult.data != null) {
			return cacheResult;
		}
		end = cacheResult.end;
		return new CacheResult(null, 0, end);
	}

}
