/*
 * An appender variant that adds the current date to each index name, so every base index becomes
 * one index per day. Each daily index is created with the base name as an alias. Creating a new
 * daily index also deletes the daily index that has passed its keep period.
 */
package caltanor.tools.log4j;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import caltanor.tools.beans.MyDate;
import caltanor.tools.elasticsearch.utils.MappingUtils;
import caltanor.tools.utils.HttpUtil;

public class ElasticsearchDailyRollingAppender extends ElasticsearchAppender {

	private int keepDays = 3;
	/**
	 * Formats the day suffix added to index names.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
	/**
	 * The daily index name last seen for each class, per instance. A change of day, or a class
	 * seen for the first time, triggers mapping creation on the new index.
	 */
	Map<Class,String> dailyIndexNameMap = new HashMap<Class,String>();
	
	@Override
	protected String getIndexName(Object message) {
		String indexName = super.getIndexName(message) + "_" + sdf.format(new Date());
		if(dailyIndexNameMap.get(message.getClass())==null || !dailyIndexNameMap.get(message.getClass()).equals(indexName)){
			String type = MappingUtils.getType(message.getClass());
			if(type != null){
				// createTypeMapping creates the daily index through the createIndex override below
				// when the HEAD check does not return 200.
				createTypeMapping(message, indexName, type);
			}
			dailyIndexNameMap.put(message.getClass(), indexName);
		}
		return indexName;
	}
	
	@Override
	protected void createIndex(Object message, String index) {
		String url = "/" + index;
		// The alias lets a query on the base name, for example "logs", reach every daily index.
		String body = "{\"aliases\":{\""+super.getIndexName(message)+"\":{}}}";
		HttpUtil.Result result = doSubmit(url, body, Method.put);
		System.out.println("创建索引：" + index +"-->"+ result);
		// 删除n天前的索引
		removeIndex(message);
		
	}

	private void removeIndex(Object message){
		if(keepDays>=1){
			// Only the single index exactly keepDays+1 days old is checked and deleted: with
			// keepDays 3 it is the one from four days back. A keepDays below 1 turns deletion off.
			String indexName = super.getIndexName(message) + "_" + sdf.format(new MyDate().getDateBefore(keepDays+1));
			if(checkIndexExists(indexName)){
				deleteIndex(indexName);
			}
		}
	}
	public static void main(String[] args) {
		ElasticsearchDailyRollingAppender appender = new ElasticsearchDailyRollingAppender();
		appender.deleteIndex("ffffff_2016_03_01");
	}
	private void deleteIndex(String indexName){
		String url = "/" + indexName;
		HttpUtil.Result result = doSubmit(url, null, Method.delete);
		System.out.println("删除索引：" + indexName +"-->"+ result.getResponse());
	}
	
	public void setKeepDays(int keepDays) {
		this.keepDays = keepDays;
	}

	
}
