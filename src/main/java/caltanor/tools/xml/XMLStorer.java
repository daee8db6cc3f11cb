/*
 * Stores objects of T in one XML file: XStream turns each object into an element under a single
 * root, and the whole in-memory dom4j document is rewritten to the file after each change. The
 * constructor prepares the parent directory and calls init, which loads or creates the document
 * that every method then shares. Reading converts each child element back into an object, and
 * deletion compares serialized text. Write failures reach callers as UncheckedIOException, while
 * most parse and conversion errors are only logged.
 */
package caltanor.tools.xml;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * xml基础存储，基本的增删查操作。
 * @param <T> 目标对象
 * @param T 不能是(int float等)基本的元素类型。
 */
public class XMLStorer<T> {
	Log log = LogFactory.getLog(XMLStorer.class);
	private final File xmlFile;
	/**
	 * The file matches this document only after a save.
	 */
	private Document document; 
	private Element root;
	/**
	 * Root name for new documents only; a loaded file keeps its own root.
	 */
	private final String rootText= "root";
	
	public XMLStorer(File xmlFile){
		this.xmlFile=xmlFile;
		// A bare file name has no parent, so no directory is created.
		if(xmlFile.getParentFile()!=null){
			if(!xmlFile.getParentFile().exists()){
				xmlFile.getParentFile().mkdirs();
			}
		}
		init();
	}
	
	/**
	 *  添加 T.
	 * @param t
	 */
	public void add(T t){
		XStream xStream = new XStream();
		String xml=xStream.toXML(t);
		try{
			Document docTmp=DocumentHelper.parseText(xml);
			Element typeElm=docTmp.getRootElement();
			root.add(typeElm);
			saveDocumentToFile();
		}catch(UncheckedIOException ex){
			throw ex;
		}catch(Exception ex){
			log.error(xml,ex);
		}
	}
	

	/**
	 * Add a list of T
     * @param list list of T
	 */
	public void addList(List<T> list){
		XStream xStream = new XStream();
		// A parse or append failure skips only that item.
		for(T t:list){
			String xml=xStream.toXML(t);
			try{
				Document docTmp=DocumentHelper.parseText(xml);
				Element typeElm=docTmp.getRootElement();
				root.add(typeElm);
			}catch(Exception ex){
				log.error(xml,ex);
			}
		}
		// The whole list is written out once, after the loop.
		saveDocumentToFile();
	}
	/**
	 * 删除一个T
	 * @param t
	 */
	public void del(T t){
		XStream xStream = new XStream(new DomDriver());
		String xml= xStream.toXML(t);
		try{
			List nodes = root.elements();
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				Element element = (Element) it.next();
				// Round-tripping matches items by value rather than equals() and ignores the
				// pretty-print whitespace in the stored text; only the first match is removed, and
				// with no match nothing is written.
				T tmp = (T)xStream.fromXML(element.asXML());
				// 序列化结果相同即视为同一个对象
				if(xStream.toXML(tmp).equals(xml)){
					root.remove(element);
					saveDocumentToFile();
					break;
				}
			}
		}catch(UncheckedIOException ex){
			throw ex;
		}catch(Exception ex){
			log.error(xml,ex);
		}
	}
	
	/**
	 * Delete All;
	 */
	public void deleteAll(){	
		XStream xStream = new XStream(new DomDriver());
		try {
			// The file is saved after every removal; with no children, nothing is written.
			List nodes = root.elements();
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				Element element = (Element) it.next();
				root.remove(element);
				saveDocumentToFile();
			}
		} catch (UncheckedIOException ex) {
			throw ex;
		} catch (Exception ex) {
			log.error(null,ex);
		}
	}

	

	
	/**
	 *获得所有的T.
	 */
	public List<T> getAll() {
		List<T> retval=new ArrayList<T>();
		try {
			List nodes = root.elements();
			// The first element that fails to convert ends the loop, and the items read so far are
			// returned.
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				Element element = (Element) it.next();
				XStream xStream = new XStream(new DomDriver());
				T item = (T) xStream.fromXML(element.asXML());
				retval.add(item);
			}
		} catch (Exception ex) {
			log.error(null,ex);
		}
		return retval;
	}
	
	private void init(){
		try{
			// A missing or empty file starts a fresh document; the file itself is created at the
			// first save.
			if(xmlFile.exists()&&xmlFile.length()>0){
				SAXReader reader = new SAXReader();          
				// A document with a DOCTYPE fails to load, so the constructor throws
				// IllegalStateException.
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				document= reader.read(xmlFile);
				root=document.getRootElement();
			}else{
				document=DocumentHelper.createDocument();
				root=document.addElement(rootText);
				
			}
		}catch(Exception ex){
			log.error(null,ex);
			throw new IllegalStateException("读取" + xmlFile.getAbsolutePath() + "出错", ex);
		}
	}
	
	private void saveDocumentToFile(){
		try {
			// The file is removed or created, then truncated, before the full document is written
			// as indented UTF-8.
			if(xmlFile.exists()){
				xmlFile.delete();
			}else{
				xmlFile.createNewFile();
			}
			try {
					FileOutputStream fs;
					fs = new FileOutputStream(xmlFile);
					fs.write(new byte[0]);
					fs.close();
			} catch (Exception e) {
					log.error(null, e);
			}
			
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("utf-8");
			XMLWriter writer = new XMLWriter(new FileOutputStream(xmlFile), format);
			try {
				writer.write(document);
			} finally {
				writer.close();
			}
		} catch (IOException ex) {
			log.error(xmlFile.getAbsolutePath(),ex);
			throw new UncheckedIOException(xmlFile.getAbsolutePath(), ex);
		}
	}
}
