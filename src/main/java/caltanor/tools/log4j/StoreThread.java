/*
 * A background loop that, every 5 seconds, moves everything ElasticsearchAppender has queued into
 * a local set and writes it as one bulk request. On failure the entries go back on the queue for
 * the next round. Each entry becomes two lines: an action line with _index, _type and _id, then
 * either the whole LogBean or an update body. store clears the set only on HTTP 200, and that
 * empty set is how run tells success from failure.
 */
package caltanor.tools.log4j;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import caltanor.tools.beans.log4j.LogBean;
import caltanor.tools.beans.log4j.LogStoreBean;
import caltanor.tools.elasticsearch.utils.ObjectUtils;
import caltanor.tools.utils.HttpUtil;

public class StoreThread extends Thread{
	private static Logger log = Logger.getLogger(StoreThread.class);



	public void run(){
		// The loop never exits; an interrupted sleep is printed and the loop goes on.
		while(true){
			
			Set<LogStoreBean> set = null;
			try{
				synchronized(ElasticsearchAppender.queue){
					if(ElasticsearchAppender.queue.size()>0){
						// The copy and clear happen under the queue lock. Equal LogStoreBeans
						// collapse into one entry in the HashSet.
						set = new HashSet<LogStoreBean>(ElasticsearchAppender.queue);
						ElasticsearchAppender.queue.clear();
					}
				}
				if(set!=null && set.size()>0){
					int size = set.size();
					store(set);
					// A non-empty set means store did not get a 200. Its entries are appended
					// behind any events queued since the copy.
					if(!set.isEmpty()){
						log.error("存储日志失败");
						ElasticsearchAppender.queue.addAll(set);
					}else{
						log.info("存储了"+size+"条日志");
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				// On an exception the whole batch is put back as well.
				if(set != null){
					synchronized(ElasticsearchAppender.queue){
						ElasticsearchAppender.queue.addAll(set);
					}
				}
			}
			
			try {
				sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private static String createSingle(String index,String type,String id, LogBean object) {
		if(object.update()) {
			return createUpdate(index,type,id,object);
		}else {
			return createIndexed(index,type,id,object);
		}
		
	}
	/**
	 * Produces the bulk index pair, for example {"index":{"_id":"x","_type":"t","_index":"i"}}
	 * then the serialized bean, each line ending with a newline as the bulk API needs.
	 */
	private static String createIndexed(String index,String type,String id, Object object) {
		Map optRoot = new HashMap();
		Map<String,Object> indexMap = new HashMap<String,Object>();
		indexMap.put("_id",id);
		indexMap.put("_type", type);
		indexMap.put("_index", index);
		optRoot.put("index",indexMap);
		StringBuilder sb = new StringBuilder();
		sb.append(ObjectUtils.toJson(optRoot));
		sb.append("\n");
		sb.append(ObjectUtils.toJson(object));
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * doc_as_upsert makes Elasticsearch create the document from the same doc when the id does not
	 * exist yet.
	 */
	private static String createUpdate(String index,String type,String id, Object object) {
		Map optRoot = new HashMap();
		Map<String,Object> updateMap = new HashMap<String,Object>();
		updateMap.put("_id",id);
		updateMap.put("_type", type);
		updateMap.put("_index", index);
		optRoot.put("update",updateMap);
		StringBuilder sb = new StringBuilder();
		sb.append(ObjectUtils.toJson(optRoot));
		sb.append("\n");
		Map<String,Object> docMap = new HashMap<String,Object>();
		docMap.put("doc",object);
		docMap.put("doc_as_upsert",true);
		sb.append(ObjectUtils.toJson(docMap));
		sb.append("\n");
		return sb.toString();
	}
	
	private void store(Set<LogStoreBean> set) {
		try{
			StringBuilder sb = new StringBuilder();
			for(LogStoreBean bean : set) {
				sb.append(createSingle(bean.getIndex(),bean.getType(),bean.getId(), bean.getLogBean()));
			}
			
			String bulkURL ="/_bulk";
			HttpUtil.Result result = ElasticsearchAppender.doSubmit(bulkURL, sb.toString(),ElasticsearchAppender.Method.post);
			// Only status 200 clears the set and so counts the batch as stored.
			if(result == null || result.getStatus() !=200){
				log.error("http request:" + bulkURL);
				log.error("http status:" + result.getStatus());
				log.error("http exception:" + result.getException());
				log.error("http response:" + result.getResponse());
			}else{
				set.clear();
			}			
		}catch(Exception e){
			throw e;
		}		
	}
	
}
