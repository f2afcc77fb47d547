/*
 * Builds a tree of SVirtualComponent objects from an XML string. readXml parses the text and
 * passes each direct child of the root named BaseConstant.s_VirtualComp to getNodeInfo.
 * getNodeInfo turns the element into a component through getComponentParameter, then recurses into
 * every child element. A component whose path is not empty is tied to a model by looking the path
 * up in the SView given to the constructor.
 */
package ht.svbase.model.io;

import android.annotation.SuppressLint;

import ht.svbase.base.BaseConstant;
import ht.svbase.model.SVirtualComponent;
import ht.svbase.views.SView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint({ "NewApi" })
public class VirtualComponentReader {
	List virtualComponentList;
	List<SVirtualComponent> attributeElementList= new ArrayList<SVirtualComponent>();
	public VirtualComponentReader(SView view) {
		this.sview=view;
	}
      SView sview;
	
	public SVirtualComponent readXml(String xml){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External general and parameter entities are turned off. A parser that rejects either
		// feature keeps its default settings.
		try {
			//不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			//解析器不支持时保持默认设置
		}
		 SVirtualComponent sc=null;
				 
		  InputStream is=null;
	        try {
	            //通过xml的格式获得字节输入流
	            is =new ByteArrayInputStream(xml.getBytes());
	            DocumentBuilder builder = factory.newDocumentBuilder();
	            Document doc = builder.parse(is);
	            //获取根元素
	            Element root = doc.getDocumentElement();
	            //通过根元素获取子节点集合
	            NodeList nodes = root.getChildNodes();
	            //循环读取子节点
	            for(int i=0;i<nodes.getLength();i++){
	                Node node = nodes.item(i);//取得节点
	                //这里要注意类型匹配
	                if(node.getNodeType()==Node.ELEMENT_NODE){
	                    Element element = (Element) node;//转成元素
	                    // Only direct children of the root are checked. If several match, the tree
	                    // of the last one is returned; if none match, null is returned.
	                    if(BaseConstant.s_VirtualComp.equals(element.getNodeName())){
	                    	getComponentParameter(element);
	                    	sc=getNodeInfo(element);
	                    }
	                }
	            } 
	        } catch (Exception e) {
	           e.printStackTrace();
	        }finally{
	            try {
	                is.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return sc;
	}

	private SVirtualComponent getNodeInfo(Element element) {
		SVirtualComponent vc=getComponentParameter(element);
		// Every child element becomes a subcomponent, whatever its tag name, added depth-first in
		// document order.
		NodeList nodes=element.getChildNodes();
		for(int i=0;i<nodes.getLength();i++){
            Node node = nodes.item(i);//取得节点
            //这里要注意类型匹配
            if(node.getNodeType()==Node.ELEMENT_NODE){
                Element e = (Element) node;//转成元素
                SVirtualComponent  item= getNodeInfo(e);//递归得到子构件
                vc.addSubComponent(item);
            }
        }
		return vc;	
	}

	private SVirtualComponent getComponentParameter(Element element) {
		// All eight attributes are required. getAttributeNode returns null for a missing one, so
		// getValue throws and readXml's catch ends the parse.
		String id=element.getAttributeNode("id").getValue();//得到id值
		String type=element.getAttributeNode("type").getValue();//得到类型
		String name=element.getAttributeNode("name").getValue();//得到名称
		String path=element.getAttributeNode("path").getValue();//得到路径值
		String parentId=element.getAttributeNode("parentid").getValue();//得到父类id值
		String decomposedstate=element.getAttributeNode(BaseConstant.s_decomposedstate).getValue();//得到分解状态
		String visiblestate= element.getAttributeNode(BaseConstant.s_visiblestate).getValue();//得到可见状态
		String lockstate=element.getAttributeNode(BaseConstant.s_lockstate).getValue();//得到锁定状态
		
		// id and parentid must parse as decimal ints. Each state is true only for the text "true"
		// in any case; any other value gives false.
		SVirtualComponent sc=new SVirtualComponent(name, Integer.parseInt(id), path,Integer.parseInt(parentId), type, Boolean.parseBoolean(decomposedstate), Boolean.parseBoolean(visiblestate), Boolean.parseBoolean(lockstate));
		// A null or empty path leaves the component without a shape.
		if(path!=null && !path.isEmpty()){
			int mids=sview.getModelIDByPath(path);//根据路径值得到相应的实体id;
			sc.setShape(sview.getModel(mids));//根据实体id到得到相应实体
		}
		return sc;//构建一个虚拟构件对象
	}

	
}
