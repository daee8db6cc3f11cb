/*
 * A Spring bean that, once its properties are set, reads the configuration of each class in
 * classList. It then starts a daemon timer that periodically runs UpdateConfigThread. The timer is
 * static and created under a class lock, so several such beans in one JVM share a single checker.
 */
package caltanor.tools.reader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Spring中配置的属性读取器：读取classList中每个@PropertyFile类的配置文件，并定时检查配置文件的修改
 */
public class PropertyReflect implements InitializingBean {

	public static Log log = LogFactory.getLog(PropertyReflect.class);

	/** 使用带注释的配置文件(config/名称x.xml) */
	public static boolean useComment = false;

	private static Timer timer;

	private List<Class<?>> classList = new ArrayList<Class<?>>();

	/** 检查配置文件修改的间隔(毫秒) */
	private static final long CHECK_INTERVAL = 10000;

	@Override
	public void afterPropertiesSet() {
		for (Class<?> c : classList) {
			// Each class is read before the timer starts, so the first check runs CHECK_INTERVAL
			// after loading finishes.
			new PropertyReader(c, true).readProperty();
		}
		synchronized (PropertyReflect.class) {
			if (timer == null) {
				timer = new Timer("UpdateConfigThread", true);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// run() is called directly, so the update work executes on the timer's own
						// thread.
						new UpdateConfigThread().run();
					}
				}, CHECK_INTERVAL, CHECK_INTERVAL);
			}
		}
	}

	public List<Class<?>> getClassList() {
		return classList;
	}

	public void setClassList(List<Class<?>> classList) {
		this.classList = classList;
	}
}
