/*
 * Makes one pass over the classes PropertyReader has registered and reloads each one whose config
 * file was modified after its recorded time, using an updating PropertyReader that logs only
 * changed values.
 */
package caltanor.tools.reader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 检查并重新读取已修改的配置文件
 */
public class UpdateConfigThread extends Thread {

	public static Map<Class<?>, ConfigDetail> map = new HashMap<Class<?>, ConfigDetail>();
	
	private static Log log = LogFactory.getLog(PropertyReflect.class);

	@Override
	public void run() {
		log.info("检查配置文件状态");
		// 检查配置文件是否已经修改，更新配置
		Iterator<Class<?>> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			Class<?> _class = iterator.next();
			ConfigDetail configDetail = map.get(_class);
			// Example: a recorded time t and an edit at t+5 trigger a reload whose new reader
			// records t+5, so later passes skip it until another edit.
			if (configDetail.getFile().exists()
					&& configDetail.getFile().lastModified() > configDetail
							.getFileUpdateTime()) {
				// 配置文件已更改，重新读取
				log.info("配置文件更新" + _class.getSimpleName());
				PropertyReader propertyReader = new PropertyReader(_class,
						true, true);
				propertyReader.readProperty();
			}
		}
	}
}
