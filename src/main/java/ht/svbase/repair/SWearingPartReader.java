/*
 * Parses an XML text of parts and wearing parts into two in-memory lists. The text goes through
 * the platform's DOM parser and is walked twice: a first pass over "Parts" fills partList, and a
 * second pass over "WearingParts" builds each wearing part with its problems. Problems can point
 * back at parts by ID, and wearing-part names are also looked up by part ID, so both depend on
 * partList being complete first. For images, an .svlx model also has the image files extracted
 * through a native call. Both lists are cleared at the start of every read.
 */
package ht.svbase.repair;

import android.content.Context;

import ht.svbase.natives.ReadNatives;
import ht.svbase.repair.bean.SPart;
import ht.svbase.repair.bean.SProblem;
import ht.svbase.repair.bean.SRelationAnimation;
import ht.svbase.repair.bean.SRelationImage;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.views.SView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 已经废弃的类
 */
@Deprecated
public class SWearingPartReader
{
	/**
	 * Supplies the model's real path, model name and native view ID, which image extraction needs.
	 */
	SView sView;
	Context context;

	/**
	 * Attribute name that holds a problem's code.
	 */
	String codeStr = "Code";
	//存储维修件
	LinkedList<SWearingPart> wearingPartList = new LinkedList<SWearingPart>();
	//存储零件
	LinkedList<SPart> partList = new LinkedList<SPart>();
	/**
	 * Reads the context from the view at construction, so sView must not be null.
	 */
	public SWearingPartReader(SView sView)
	{
		this.sView = sView;
		context = sView.getContext();
	}
	/**
	 * The argument is the XML text itself: its bytes, in the platform default charset, are what
	 * gets parsed. Any parse or attribute error is printed and ends the read, so the lists keep
	 * whatever was added before the failure.
	 */
	public void readWearingPartxml(String fileName)
	{
		wearingPartList.clear();
		partList.clear();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		InputStream in = null;
		try {
			 in = new ByteArrayInputStream(fileName.getBytes());
			Document doc = factory.newDocumentBuilder().parse(in);
			Element root = doc.getDocumentElement();
			NodeList rootNodes = root.getChildNodes();
			for (int i = 0; i < rootNodes.getLength(); i++) {
				Node rootChild = rootNodes.item(i);
				if (rootChild.getNodeType() == Node.ELEMENT_NODE) {
					Element childe = (Element) rootChild;
					if ("Parts".equals(childe.getNodeName())) {
						NodeList itemChilds = childe.getChildNodes();
						for (int j = 0; j < itemChilds.getLength(); j++) {
							Node itemChild = itemChilds.item(j);
							if (itemChild.getNodeType() == Node.ELEMENT_NODE) {
								Element part = (Element) itemChild;
								if ("Part".equals(part.getNodeName())) {
									SPart sPart = this.getPartsParameter(part);
									partList.add(sPart);
								}
							}						
						}
						
					}
				}
			}
			// Second pass over the same root children, so every Part is already in partList even
			// when WearingParts appears before Parts in the text.
			for (int i = 0; i < rootNodes.getLength(); i++) {
				Node rootChild = rootNodes.item(i);
				if (rootChild.getNodeType() == Node.ELEMENT_NODE) {
					Element childe = (Element) rootChild;
					if ("WearingParts".equals(childe.getNodeName())) {
						NodeList itemChilds = childe.getChildNodes();
						for (int j = 0; j < itemChilds.getLength(); j++) {
							Node itemChild = itemChilds.item(j);
							if (itemChild.getNodeType() == Node.ELEMENT_NODE) {
								Element part = (Element) itemChild;
								if ("WearingPart".equals(part.getNodeName())) {
									SWearingPart sPart = this.getWearingPartsParameter(part);
									wearingPartList.add(sPart);
								}
							}						
						}						
					}
				}
			}
		}catch (Exception e){
				e.printStackTrace();
		}finally{
			try {
				// If the argument was null, getBytes fails before in is assigned, and this close
				// then throws a NullPointerException that the catch below prints.
				in.close();
			}catch (Exception e) {
					e.printStackTrace();
			}
		
		}
	}
	/**
	 * The ID, Name and PartID attributes are required: a missing one gives a null node and throws,
	 * and a non-numeric ID or PartID throws NumberFormatException; either one ends the whole read.
	 */
	private SWearingPart getWearingPartsParameter(Element part)
	{
		NodeList itemChilds = part.getChildNodes();
		LinkedList<SProblem> problemList = new LinkedList<SProblem>();
		for (int j = 0; j < itemChilds.getLength(); j++) {
			Node itemChild = itemChilds.item(j);
			if (itemChild.getNodeType() == Node.ELEMENT_NODE) {
				Element problems = (Element) itemChild;
				if ("Problems".equals(problems.getNodeName())) {
					NodeList itemChilds1 = problems.getChildNodes();
					for (int k = 0; k < itemChilds1.getLength(); k++) {
						Node itemChild1 = itemChilds1.item(k);
						if (itemChild1.getNodeType() == Node.ELEMENT_NODE) {
							Element problem = (Element) itemChild1;
							if ("Problem".equals(problem.getNodeName())) {
								SProblem sPart = this.getProblemParameter(problem);
								problemList.add(sPart);
							}
						}						
					}
				}
					
			}
			
		}
		
		String ID = part.getAttributeNode("ID").getValue();
		String name = part.getAttributeNode("Name").getValue();
		String partID = part.getAttributeNode("PartID").getValue();
		SWearingPart wearingPart = new SWearingPart(Integer.parseInt(ID) , name ,Integer.parseInt(partID));
		// Replaces the Name attribute with the name of the part whose ID matches PartID, or with
		// "" when no part matches. For example, PartID="7" and a Part with ID 7 named "Pump" give
		// "Pump".
		wearingPart.setName(getWearingPartName(partID));
		wearingPart.setProblemList(problemList);
		return wearingPart;
	}
	/**
	 * Only the last element of each kind is kept, so a second Reason or a second RelationParts
	 * replaces the first. Text fields stay "" when their element is absent. The ID, Code and Name
	 * attributes are required.
	 */
	private SProblem getProblemParameter(Element problem)
	{
		NodeList itemChilds = problem.getChildNodes();
		LinkedList<SPart> relationPartList = new LinkedList<SPart>();
		LinkedList<SRelationAnimation> relationAnimationList = new LinkedList<SRelationAnimation>();
		LinkedList<SRelationImage> relationImageList = new LinkedList<SRelationImage>();
		String Reason = "", Investigate = "", Solve = "";
		for (int j = 0; j < itemChilds.getLength(); j++) {
			Node itemChild = itemChilds.item(j);
			if (itemChild.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) itemChild;
				if ("RelationParts".equals(e.getNodeName())) {
					relationPartList = getRelationPartParameter(e);						
				}else 	if ("RelationAnimations".equals(e.getNodeName())) {
					relationAnimationList = getRelationAnimationParameter(e);						
				}else 	if ("RelationImages".equals(e.getNodeName())) {
					relationImageList = getRelationImageParameter(e);						
				}else 	if ("Reason".equals(e.getNodeName())) {
					Reason = e.getTextContent();					
				}else 	if ("Investigate".equals(e.getNodeName())) {
					Investigate = e.getTextContent();						
				}else 	if ("Solve".equals(e.getNodeName())) {
					Solve = e.getTextContent();						
				}
					
			}
			
		}
		
		String ID = problem.getAttributeNode("ID").getValue();
		String Code = problem.getAttributeNode(codeStr).getValue();
		String Name = problem.getAttributeNode("Name").getValue();
		SProblem sProblem = new SProblem(Integer.parseInt(ID) , Name ,Code, Reason, Investigate, Solve);
		sProblem.setRelationAnimationList(relationAnimationList);
		sProblem.setRelationPartList(relationPartList);
		sProblem.setRelationImageList(relationImageList);
		return sProblem;
	}
	
	/**
	 * Every part in partList whose ID equals PartID is added, so duplicate IDs add more than one
	 * part, and IDs with no part add nothing. Because of addFirst, the list runs in reverse:
	 * RelationPart 3 then 5 gives [5, 3]. PartID is parsed only while comparing, so with an empty
	 * partList a non-numeric value never throws.
	 */
	private LinkedList<SPart> getRelationPartParameter(Element relationParts)
	{
		LinkedList<SPart> relationPartList = new LinkedList<SPart>();
		NodeList relationPartChilds = relationParts.getChildNodes();
		for (int l = 0; l < relationPartChilds.getLength(); l++)  {
			Node relationPart = relationPartChilds.item(l);
			if (relationPart.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) relationPart;
				if ("RelationPart".equals(e.getNodeName())) {
					String partID = e.getAttributeNode("PartID").getValue();
					for (SPart sPart : partList) {
						if (sPart.getID() ==  Integer.parseInt(partID)) {
							relationPartList.addFirst(sPart);
						}
					}
				}
			}
			
		}
		
		
		return relationPartList;		
	}
	private LinkedList<SRelationAnimation> getRelationAnimationParameter(Element RelationAnimations)
	{
		LinkedList<SRelationAnimation> relationAnimationList = new LinkedList<SRelationAnimation>();
		NodeList relationAnimationChilds = RelationAnimations.getChildNodes();
		for (int l = 0; l < relationAnimationChilds.getLength(); l++)  {
			Node relationAnimation = relationAnimationChilds.item(l);
			if (relationAnimation.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) relationAnimation;
				if ("RelationAnimation".equals(e.getNodeName())) {
					// When there is no Type attribute, the type defaults to "0". processID is
					// required, and stepID defaults to "-1".
					String type = "0";
					if(e.getAttributeNode("Type") != null)
					{
						type = e.getAttributeNode("Type").getValue();
					}
					String processID = e.getAttributeNode("processID").getValue();
					String stepID = "-1";
					if(e.getAttributeNode("stepID") != null)
					{
						stepID = e.getAttributeNode("stepID").getValue();
					}
					// addFirst reverses document order, as for relation parts.
					relationAnimationList.addFirst(new SRelationAnimation( type , processID ,stepID));
				}
			}
			
		}
										
		return relationAnimationList;		
	}
	private LinkedList<SRelationImage> getRelationImageParameter(Element RelationImages)
	{
		LinkedList<SRelationImage> relationImageList = new LinkedList<SRelationImage>();
		NodeList relationImageChilds = RelationImages.getChildNodes();
		for (int l = 0; l < relationImageChilds.getLength(); l++) {
			Node relationImage = relationImageChilds.item(l);
			if (relationImage.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) relationImage;
				// The element name is matched case-insensitively, so "relationimage" is accepted
				// too.
				if ("RelationImage".toLowerCase().equals(e.getNodeName().toLowerCase())) {
					String filePath = e.getAttributeNode("FilePath").getValue();
					// Only for .svlx models: the file "manual/<FilePath>" is extracted into
					// <working path>data/<model name>/manual/, and the folder is created first if
					// it does not exist.
					if (sView.getRealPath().endsWith(".svlx")) 
					{
						String folderPath = sView.getRealPath().substring(0,sView.getRealPath().lastIndexOf("."));
						folderPath = SView.getConfig().getWorkingPath() + "data/" + this.sView.getModelName() + "/manual";
						File folder = new File(folderPath);
						if (!folder.exists())
							folder.mkdirs();
						ReadNatives.getSVLXFileItemToFile("manual/" + filePath, folderPath + "/", false, sView.getNativeViewID());
					}
					String relationImageName = e.getAttributeNode("Name").getValue();
					// Stores FilePath as written in the XML, not the folder it was extracted to.
					relationImageList.addFirst(new SRelationImage(relationImageName, filePath));
				}
			}
			
		}
										
		return relationImageList;		
	}
	/**
	 * The ID, PlcPath, BarCode and Name attributes are required, and ID must parse as an int.
	 */
	private SPart getPartsParameter(Element part)
	{
		String ID = part.getAttributeNode("ID").getValue();
		String plcPath = part.getAttributeNode("PlcPath").getValue();
		String barCode = part.getAttributeNode("BarCode").getValue();
		String name = part.getAttributeNode("Name").getValue();
		return new SPart(Integer.parseInt(ID) , plcPath, barCode ,name);
	}
	
	/**
	 * Compares the decimal string of each part ID with partID, so "07" matches no part, while
	 * Integer.parseInt("07") elsewhere would give 7. Returns the first match, or "" if no part
	 * matches or no read has run.
	 */
	public String getWearingPartName(String partID)
	{
		String name = "";
		for (SPart sPart : partList) {
			if (String.valueOf(sPart.getID()).equals(partID)) {
				name = sPart.getName();
				break;
			}
		}
		return name;
	}
}
