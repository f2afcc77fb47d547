/*
 * One wearing part: its ID, the ID of the part it refers to, a name and its problems. Every field
 * can be changed after construction. The reader sets the name again after construction from the
 * matching part's name. problemList starts empty and its setter stores the given list object
 * itself.
 */
package ht.svbase.repair.bean;

import java.util.LinkedList;

/**
 * 已经废弃的类
 */
@Deprecated
public class SWearingPart {
	
	int ID;
	String name;
	int partID;
	LinkedList<SProblem> problemList= new LinkedList<SProblem>();
	
	public SWearingPart(int ID, String name ,int partID){
		this.ID = ID;
		this.name = name;
		this.partID = partID ; 
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	
	public int getPartID() {
		return partID;
	}
	public void setPartID(int partID) {
		this.partID = partID;
	}
	public LinkedList<SProblem> getProblemList() {
		return problemList;
	}
	public void setProblemList(LinkedList<SProblem> problemList) {
		this.problemList = problemList;
	}

}
