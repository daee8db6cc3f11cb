/*
 * Serves the EhCache monitor page and a cache-clearing action under caltanor_ui/monitor/ehcache.
 * Both handlers get the root Spring context from the injected request through
 * ApplicationContextUtil and look up its EhCacheCacheManager. clear_cache empties one named cache
 * and reports the outcome in the MapDataResult it receives. The empty mapping builds, for each
 * cache, a map of EhCache settings and statistics for the abs:monitor/ehcache/index view. main
 * uses reflection to print one put statement per declared StatisticsGateway method.
 */
package caltanor.tools.spring.controller.caltanor_ui.monitor;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.ehcache.statistics.StatisticsGateway;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.ehcache.EhCacheCache;
import org.springframework.cache.ehcache.EhCacheCacheManager;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

import caltanor.tools.beans.MapDataResult;
import caltanor.tools.utils.ApplicationContextUtil;

@Controller
@RequestMapping("caltanor_ui/monitor/ehcache")
public class EhCacheMonitorAction{
    /**
     * Spring injects a proxy for the current request, so this singleton controller sees the
     * request of each call.
     */
    @Autowired
    private HttpServletRequest request;

    /**
     * Spring creates result and binds it from the request parameters, then returns it as the
     * response body after the message and flag are set.
     */
    @RequestMapping("clear_cache")
    @ResponseBody
    public MapDataResult clearCache(String name, MapDataResult result) {
    	// getBean(Class) throws when the context holds no EhCacheCacheManager or more than one;
    	// unlike show, there is no count check first.
    	ApplicationContext context = ApplicationContextUtil.getRootApplicationContext(request);
		EhCacheCacheManager cacheManager = context.getBean(EhCacheCacheManager.class);
		// A null name skips the lookup. The cast relies on EhCacheCacheManager handing back
		// EhCacheCache instances.
		EhCacheCache cache=name==null?null:(EhCacheCache) cacheManager.getCache(name);
		// For a missing name or an unknown cache only the message is set, and success keeps its
		// bound value.
		if (cache == null) {
			result.setMsg("缓存不存在");
			return result;
		}
	    // Removes every entry of this one cache; other caches are untouched.
	    cache.clear();
        result.setSuccess(true);
        result.setMsg("清理缓存成功");
        return result;
    }

    /**
     * The empty mapping makes the bare controller path render the page.
     */
    @RequestMapping("")
    @ResponseBody
    public ModelAndView show(ModelAndView view) {
    	ApplicationContext context = ApplicationContextUtil.getRootApplicationContext(request);
		// Counts the matching beans first, so a context without the manager still renders the
		// page, only without cacheMap and cacheDataMap.
		if (context.getBeanNamesForType(EhCacheCacheManager.class).length>0) {
			EhCacheCacheManager cacheManager = context.getBean(EhCacheCacheManager.class);
			// cacheMap holds the Spring Cache for each name; cacheDataMap holds the label-to-value
			// map for the same name.
			Map<String, Cache> cacheMap = new HashMap<String, Cache>();
			Map<String, Map> cacheDataMap = new HashMap<String, Map>();
			if(cacheManager!=null) {
				// One pass per configured cache name, and each pass builds a fresh cacheData and
				// nameMap.
				for (String cacheName : cacheManager.getCacheNames()) {
					EhCacheCache cache = (EhCacheCache)cacheManager.getCache(cacheName);
					Map<String, Object> cacheData = new HashMap<String, Object>();
					// Labels are looked up by their English key and become the display keys in
					// cacheData.
					Map<String, String> nameMap = new HashMap<String, String>();
					// 一些属性的名称和对应属性值的显示
					nameMap.put("size", "大小");
					nameMap.put("status", "状态");
					nameMap.put("disabled", "禁用");
					nameMap.put("searchable", "可搜索");
					nameMap.put("cacheEvictedCount", "缓存移除");
					nameMap.put("localHeapSize", "本地堆大小");
					// 获取一些属性的值
					cacheData.put(nameMap.get("size"), cache.getNativeCache().getSize());
					cacheData.put(nameMap.get("status"), cache.getNativeCache().getStatus().intValue());
					cacheData.put(nameMap.get("disabled"), cache.getNativeCache().isDisabled());
					cacheData.put(nameMap.get("searchable"), cache.getNativeCache().isSearchable());
					// The evicted count is stored twice, under this Chinese key and again under
					// cacheEvictedCount further down.
					cacheData.put("缓存移除统计",
							cache.getNativeCache().getStatistics().cacheEvictedCount());
					// From here most statistics come in pairs. For an operation statistic,
					// count().value() gives its total and rate().value() its rate, stored under
					// keys ending in Count and Rate. Plain ...Count getters are stored as read.
					cacheData.put("cachePutAddedOperationCount",
							cache.getNativeCache().getStatistics().cachePutAddedOperation().count().value());
					cacheData.put("cachePutAddedOperationRate",
							cache.getNativeCache().getStatistics().cachePutAddedOperation().rate().value());
					cacheData.put("cachePutReplacedOperationCount",
							cache.getNativeCache().getStatistics().cachePutReplacedOperation().count().value());
					cacheData.put("cachePutReplacedOperationRate",
							cache.getNativeCache().getStatistics().cachePutReplacedOperation().rate().value());
					// Keys are the StatisticsGateway method names with any get prefix dropped, so
					// getRemoteSize is stored as remoteSize and the page shows the raw metric
					// names.
					cacheData.put("cacheHitCount", cache.getNativeCache().getStatistics().cacheHitCount());
					cacheData.put("remoteSize", cache.getNativeCache().getStatistics().getRemoteSize());
					cacheData.put("cachePutCount", cache.getNativeCache().getStatistics().cachePutCount());
					cacheData.put("cacheMissNotFoundCount",
							cache.getNativeCache().getStatistics().cacheMissNotFoundCount());
					cacheData.put("localHeapPutReplacedOperationCount",
							cache.getNativeCache().getStatistics().localHeapPutReplacedOperation().count().value());
					cacheData.put("localHeapPutReplacedOperationRate",
							cache.getNativeCache().getStatistics().localHeapPutReplacedOperation().rate().value());
					cacheData.put("localHeapPutUpdatedCount",
							cache.getNativeCache().getStatistics().localHeapPutUpdatedCount());
					// The localHeap, localOffHeap and localDisk keys repeat the same kinds of
					// counts for each storage tier, as named by the gateway methods.
					cacheData.put("localHeapHitOperationCount",
							cache.getNativeCache().getStatistics().localHeapHitOperation().count().value());
					cacheData.put("localHeapHitOperationRate",
							cache.getNativeCache().getStatistics().localHeapHitOperation().rate().value());
					cacheData.put("localOffHeapSizeInBytes",
							cache.getNativeCache().getStatistics().getLocalOffHeapSizeInBytes());
					cacheData.put("localDiskRemoveCount",
							cache.getNativeCache().getStatistics().localDiskRemoveCount());
					cacheData.put("cacheRemoveCount", cache.getNativeCache().getStatistics().cacheRemoveCount());
					cacheData.put("cacheExpiredCount", cache.getNativeCache().getStatistics().cacheExpiredCount());
					cacheData.put("cacheExpiredOperationCount",
							cache.getNativeCache().getStatistics().cacheExpiredOperation().count().value());
					cacheData.put("cacheExpiredOperationRate",
							cache.getNativeCache().getStatistics().cacheExpiredOperation().rate().value());
					cacheData.put("cachePutOperationCount",
							cache.getNativeCache().getStatistics().cachePutOperation().count().value());
					cacheData.put("cachePutOperationRate",
							cache.getNativeCache().getStatistics().cachePutOperation().rate().value());
					cacheData.put("localDiskSizeInBytes",
							cache.getNativeCache().getStatistics().getLocalDiskSizeInBytes());
					cacheData.put("localDiskHitOperationCount",
							cache.getNativeCache().getStatistics().localDiskHitOperation().count().value());
					cacheData.put("localDiskHitOperationRate",
							cache.getNativeCache().getStatistics().localDiskHitOperation().rate().value());
					// cacheMissCount is stored next to cacheMissExpiredCount and
					// cacheMissNotFoundCount further down, each taken from its own getter.
					cacheData.put("cacheMissCount", cache.getNativeCache().getStatistics().cacheMissCount());
					cacheData.put("localDiskPutUpdatedCount",
							cache.getNativeCache().getStatistics().localDiskPutUpdatedCount());
					cacheData.put("localDiskPutAddedCount",
							cache.getNativeCache().getStatistics().localDiskPutAddedCount());
					cacheData.put("cacheRemoveOperationCount",
							cache.getNativeCache().getStatistics().cacheRemoveOperation().count().value());
					cacheData.put("cacheRemoveOperationRate",
							cache.getNativeCache().getStatistics().cacheRemoveOperation().rate().value());
					cacheData.put("localHeapPutAddedOperationCount",
							cache.getNativeCache().getStatistics().localHeapPutAddedOperation().count().value());
					cacheData.put("localHeapPutAddedOperationRate",
							cache.getNativeCache().getStatistics().localHeapPutAddedOperation().rate().value());
					cacheData.put("localDiskPutReplacedOperationCount",
							cache.getNativeCache().getStatistics().localDiskPutReplacedOperation().count().value());
					cacheData.put("localDiskPutReplacedOperationRate",
							cache.getNativeCache().getStatistics().localDiskPutReplacedOperation().rate().value());
					cacheData.put("localDiskRemoveOperationCount",
							cache.getNativeCache().getStatistics().localDiskRemoveOperation().count().value());
					cacheData.put("localDiskRemoveOperationRate",
							cache.getNativeCache().getStatistics().localDiskRemoveOperation().rate().value());
					cacheData.put("localDiskMissOperationCount",
							cache.getNativeCache().getStatistics().localDiskMissOperation().count().value());
					cacheData.put("localDiskMissOperationRate",
							cache.getNativeCache().getStatistics().localDiskMissOperation().rate().value());
					cacheData.put("cacheSearchOperationCount",
							cache.getNativeCache().getStatistics().cacheSearchOperation().count().value());
					cacheData.put("cacheSearchOperationRate",
							cache.getNativeCache().getStatistics().cacheSearchOperation().rate().value());
					// These two Chinese keys keep the heap size in bytes apart from the heap size
					// as a count, from getLocalHeapSizeInBytes and getLocalHeapSize.
					cacheData.put("本地堆大小(长度)", cache.getNativeCache().getStatistics().getLocalHeapSizeInBytes());
					cacheData.put("localHeapPutOperationCount",
							cache.getNativeCache().getStatistics().localHeapPutOperation().count().value());
					cacheData.put("localHeapPutOperationRate",
							cache.getNativeCache().getStatistics().localHeapPutOperation().rate().value());
					cacheData.put("本地堆大小(数量)", cache.getNativeCache().getStatistics().getLocalHeapSize());
					cacheData.put("localOffHeapSize", cache.getNativeCache().getStatistics().getLocalOffHeapSize());
					cacheData.put("cachePutAddedCount", cache.getNativeCache().getStatistics().cachePutAddedCount());
					cacheData.put("localDiskPutAddedOperationCount",
							cache.getNativeCache().getStatistics().localDiskPutAddedOperation().count().value());
					cacheData.put("localDiskPutAddedOperationRate",
							cache.getNativeCache().getStatistics().localDiskPutAddedOperation().rate().value());
					cacheData.put("localOffHeapPutAddedCount",
							cache.getNativeCache().getStatistics().localOffHeapPutAddedCount());
					cacheData.put("localHeapPutCount", cache.getNativeCache().getStatistics().localHeapPutCount());
					cacheData.put("localOffHeapMissCount",
							cache.getNativeCache().getStatistics().localOffHeapMissCount());
					cacheData.put("localOffHeapPutCount", cache.getNativeCache().getStatistics().localOffHeapPutCount());
					cacheData.put("localOffHeapRemoveCount",
							cache.getNativeCache().getStatistics().localOffHeapRemoveCount());
					cacheData.put("localDiskHitCount", cache.getNativeCache().getStatistics().localDiskHitCount());
					cacheData.put("localDiskMissCount", cache.getNativeCache().getStatistics().localDiskMissCount());
					cacheData.put("localHeapRemoveCount", cache.getNativeCache().getStatistics().localHeapRemoveCount());
					cacheData.put("localHeapHitCount", cache.getNativeCache().getStatistics().localHeapHitCount());
					cacheData.put("localDiskPutOperationCount",
							cache.getNativeCache().getStatistics().localDiskPutOperation().count().value());
					cacheData.put("localDiskPutOperationRate",
							cache.getNativeCache().getStatistics().localDiskPutOperation().rate().value());
					// Both keys of a pair, such as cacheEvictionOperationCount and
					// cacheEvictionOperationRate, are read from the same operation statistic, so
					// they describe the same operation.
					cacheData.put("cacheEvictionOperationCount",
							cache.getNativeCache().getStatistics().cacheEvictionOperation().count().value());
					cacheData.put("cacheEvictionOperationRate",
							cache.getNativeCache().getStatistics().cacheEvictionOperation().rate().value());
					cacheData.put("localDiskPutCount", cache.getNativeCache().getStatistics().localDiskPutCount());
					cacheData.put("localHeapMissOperationCount",
							cache.getNativeCache().getStatistics().localHeapMissOperation().count().value());
					cacheData.put("localHeapMissOperationRate",
							cache.getNativeCache().getStatistics().localHeapMissOperation().rate().value());
					cacheData.put("cachePutUpdatedCount", cache.getNativeCache().getStatistics().cachePutUpdatedCount());
					cacheData.put("localHeapRemoveOperationCount",
							cache.getNativeCache().getStatistics().localHeapRemoveOperation().count().value());
					cacheData.put("localHeapRemoveOperationRate",
							cache.getNativeCache().getStatistics().localHeapRemoveOperation().rate().value());
					cacheData.put("localHeapMissCount", cache.getNativeCache().getStatistics().localHeapMissCount());
					// A plain getter value with no count or rate split.
					cacheData.put("writerQueueLength", cache.getNativeCache().getStatistics().getWriterQueueLength());
					cacheData.put("cacheMissExpiredCount",
							cache.getNativeCache().getStatistics().cacheMissExpiredCount());
					cacheData.put("localOffHeapPutUpdatedCount",
							cache.getNativeCache().getStatistics().localOffHeapPutUpdatedCount());
					cacheData.put("localDiskSize", cache.getNativeCache().getStatistics().getLocalDiskSize());
					cacheData.put("localHeapPutAddedCount",
							cache.getNativeCache().getStatistics().localHeapPutAddedCount());
					// Same value as the 缓存移除统计 entry above.
					cacheData.put("cacheEvictedCount", cache.getNativeCache().getStatistics().cacheEvictedCount());
					cacheData.put("localOffHeapHitCount", cache.getNativeCache().getStatistics().localOffHeapHitCount());
					cacheData.put("cacheHitOperationCount",
							cache.getNativeCache().getStatistics().cacheHitOperation().count().value());
					cacheData.put("cacheHitOperationRate",
							cache.getNativeCache().getStatistics().cacheHitOperation().rate().value());
					cacheData.put("cacheGetOperationCount",
							cache.getNativeCache().getStatistics().cacheGetOperation().count().value());
					cacheData.put("cacheGetOperationRate",
							cache.getNativeCache().getStatistics().cacheGetOperation().rate().value());
					cacheData.put("cacheMissExpiredOperationCount",
							cache.getNativeCache().getStatistics().cacheMissExpiredOperation().count().value());
					cacheData.put("cacheMissExpiredOperationRate",
							cache.getNativeCache().getStatistics().cacheMissExpiredOperation().rate().value());
					cacheData.put("cacheMissNotFoundOperationCount",
							cache.getNativeCache().getStatistics().cacheMissNotFoundOperation().count().value());
					cacheData.put("cacheMissNotFoundOperationRate",
							cache.getNativeCache().getStatistics().cacheMissNotFoundOperation().rate().value());
					cacheData.put("cacheMissOperationCount",
							cache.getNativeCache().getStatistics().cacheMissOperation().count().value());
					cacheData.put("cacheMissOperationRate",
							cache.getNativeCache().getStatistics().cacheMissOperation().rate().value());
					// Every value is read at request time, so reloading the page shows current
					// numbers.
					cacheDataMap.put(cacheName, cacheData);

					// Stores a second lookup of the same cache, as the Spring Cache wrapper, next
					// to its numbers.
					cacheMap.put(cacheName, cacheManager.getCache(cacheName));
				}
			}
			// Both maps are added only inside the bean check, so the view must cope with them
			// being absent.
			view.addObject("cacheMap", cacheMap);
			view.addObject("cacheDataMap", cacheDataMap);
		}

        // The view name is set on every path, with or without a cache manager.
        view.setViewName("abs:monitor/ehcache/index");
        return view;
    }
    
    // 调用此方法，获取动态的生成一些属性的调用获取和显示方法
    public static void main(String[] args) {
		// getDeclaredMethods returns methods in no fixed order, so the printed order can vary; the
		// order of the put lines above has no effect because the keys go into a HashMap.
		for (Method m : StatisticsGateway.class.getDeclaredMethods()) {
			System.out.println("cacheData.put(\"" + m.getName() + "\",cache.getNativeCache().getStatistics()." + m.getName()
					+ "());");
		}
	}
}
