/*
 * The main method only fills and walks lists, sets and maps, and prints nothing except the last
 * map's pairs. afterPropertiesSet runs a WirelessSync writing to D:/sql/ and then ends the
 * process.
 */
package com.bralarel.framework;

import com.bralarel.framework.dbUtil.WirelessSync;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class Main implements InitializingBean {
	public static void main(String[] argv) throws Exception,ExecutionException {
		
		List<String> lst = new Vector<String>();
		lst.add("1");lst.add("1");lst.add("2");lst.add("3");lst.add("4");
		for(String s : lst){
			
		}
		
		Set<String> set = new HashSet<String>();
		set.add("1");set.add("1");set.add("11");set.add("2");set.add("3");
		for(String s : set){
			
		}
		
		set = new LinkedHashSet<>();
		set.add("1");set.add("1");set.add("11");set.add("2");set.add("3");
		for(String s : set){
			
		}
				
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("1", "张三");
		// A second put on key "1" replaces the value, so the map keeps three entries.
		map.put("1", "李四");
		map.put("2", "王五");
		map.put("3", "王六");
		
		for(String key : map.keySet()){
			String val = map.get(key);
		}
		
		// LinkedHashMap iterates in insertion order, so the loop below prints 1-->李四, 2-->张三 and
		// 3-->张三.
		map = new LinkedHashMap<>();
		map.put("1", "张三");
		map.put("1", "李四");
		map.put("2", "张三");
		map.put("3", "张三");
		
		for(String key : map.keySet()){
			String val = map.get(key);
			System.out.println(String.format("%s-->%s",key,val));
		}
	}
	public void afterPropertiesSet() throws Exception {
		WirelessSync ws = new WirelessSync();
		ws.setOutDir("D:/sql/");
		ws.execute();
		// Ends the whole JVM right after the sync, so the container that created this bean does
		// not continue its startup.
		System.exit(0);
	}
	@SuppressWarnings("unused")
	private static String ApplicationContextXmlPath = "conf/applicationContext.xml";
	protected static Logger logger = LoggerFactory.getLogger(Main.class);
}
