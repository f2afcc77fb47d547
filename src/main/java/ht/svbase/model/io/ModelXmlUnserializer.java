/*
 * Reads an SVL XML file into a DOM document with parse, then extracts text notes from it. The
 * lookup methods take the first Model element, then the first Notes element inside it, then every
 * TextNote element below that, using the same names that ModelXmlSerializer writes. parse must run
 * first; until then the document is null and both lists come back empty.
 */
package ht.svbase.model.io;

import android.annotation.SuppressLint;

import ht.svbase.model.SPoint;
import ht.svbase.note.TextNote;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

public class ModelXmlUnserializer {


	Document document = null;
	
	
	private boolean useColorRGBNodeType = true;
	
	
	private boolean usePointXYZNodeType = true ; 
	
	
	public ModelXmlUnserializer(){
		
	}
	
	
	/**
	 * Parse errors are printed and not rethrown. On failure, document keeps its earlier value,
	 * which is null when no parse has succeeded yet.
	 */
	public void parse(String fn){
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null ;
		try {
			db = dbf.newDocumentBuilder();
			document = db.parse(new File(fn));
		
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	

	public List<TextNote> getTextNoteList(){
		
		List<TextNote> tNote_list = new ArrayList<TextNote>() ;
		if (document == null) {
			return tNote_list;
		}
		
		// The file must contain a Model element with a Notes element inside it; otherwise item(0)
		// is null and the cast call throws NullPointerException. getElementsByTagName searches all
		// descendants, so TextNote elements nested at any depth are collected.
		NodeList list = document.getDocumentElement().getElementsByTagName(ModelXmlSerializer.Serializer_XML_Element_Model);
		list = ((Element)list.item(0)).getElementsByTagName(ModelXmlSerializer.Serializer_XML_Element_Notes) ;
		list = ((Element)list.item(0)).getElementsByTagName(ModelXmlSerializer.Serializer_XML_Element_TextNote) ;
		
		for(int i = 0 ; i < list.getLength() ; i++ ){
		    Node n = list.item(i);
		    if (n.getNodeType() == Node.ELEMENT_NODE){
		           tNote_list.add(GetTextNoteFromElement((Element)n));
	        }
		}
		
		return tNote_list;
	}
	
	
	/**
	 * Serializes each TextNote element back to an XML string and skips empty results. This gives
	 * the same string form that SerializOneTextNote parses when the notes are written out again.
	 */
	public List<String> getTextNoteXMLValueList(){
		List<String> tnv_list = new ArrayList<String>() ;
		if (document == null) {
			return tnv_list;
		}
		NodeList list = document.getDocumentElement().getElementsByTagName(ModelXmlSerializer.Serializer_XML_Element_Model);
		list = ((Element)list.item(0)).getElementsByTagName(ModelXmlSerializer.Serializer_XML_Element_Notes) ;
		list = ((Element)list.item(0)).getElementsByTagName(ModelXmlSerializer.Serializer_XML_Element_TextNote) ;
		
		for(int i = 0 ; i < list.getLength() ; i++ ){
		    Node n = list.item(i);
		    if (n.getNodeType() == Node.ELEMENT_NODE){
		           String textNoteStrVal = elementToString((Element)n);
		           if(textNoteStrVal != null && textNoteStrVal.length() > 0) {
		        	   tnv_list.add(textNoteStrVal);
		           }
	        }
		}
		
		return tnv_list ;
	}
	

	/**
	 * Casts the parser's DOM implementation to DOMImplementationLS and serializes the element with
	 * its subtree through an LSSerializer.
	 */
	private String elementToString(Element e){
		Document d = e.getOwnerDocument();
		DOMImplementationLS impl = (DOMImplementationLS) d.getImplementation();
		LSSerializer serializer = impl.createLSSerializer(); 
		return serializer.writeToString(e);
	}
	
	private HashMap<String,String> getAttributeMapFromAttributesElement(Element e){
		HashMap<String,String> map = new HashMap<String, String>();
		NodeList list = e.getElementsByTagName(ModelXmlSerializer.Serializer_XML_Element_Attribute);
		
		for(int i= 0 ; i<list.getLength() ; i++){
			Node n = list.item(i) ;
			if (n.getNodeType() == Node.ELEMENT_NODE){
				Element ie = (Element)n ;
				String key = ie.getAttribute(ModelXmlSerializer.Serializer_XML_Attribute_Key);
				String value = ie.getAttribute(ModelXmlSerializer.Serializer_XML_Attribute_Value);
				map.put(key, value);
			}
		}
		
		return map;
	}
	
	
	private SPoint getPntFromElement(Element e){
		if(usePointXYZNodeType){
			SPoint pnt = new SPoint();
			float x =Float.parseFloat(e.getAttribute("X"));
			float y =Float.parseFloat(e.getAttribute("Y"));
			float z =Float.parseFloat(e.getAttribute("Z"));
			
			pnt.setXYZ(x,y,z);
			return pnt;
		}else{
			String pntStr =e.getTextContent();
			if(pntStr!=null){
				SPoint pnt =new SPoint();
				pnt.setWithStr(pntStr);
				return pnt;
			}
			return new SPoint();
		}
		
	}
	
	
	
	@SuppressLint("NewApi")
	public TextNote GetTextNoteFromElement(Element e){
		return null;
	}
	
	
	
}
