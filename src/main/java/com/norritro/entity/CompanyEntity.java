package com.norritro.entity;

import java.io.Serializable;

/**
 * Serializable company record; equality depends only on comId.
 */
public class CompanyEntity implements Serializable{

	private int id;
	private String comId = null;
	private String comName = null;
	private String comAddress = null;
	private String comDwId = null;
	/**
	 * comFen defaults to "0" while the other strings default to null.
	 */
	private String comFen = "0";
	/**
	 * Latitude and longitude are held as strings, not parsed numbers.
	 */
	private String comLat = null;
	private String comLon = null;

	/**
	 * 按comId比较
	 */
	public boolean equals(Object obj) {
		// Two entities are equal only when comId matches; id, name and coordinates are ignored.
		boolean flag = false;
		if (null != obj && obj instanceof CompanyEntity) {
			CompanyEntity other = (CompanyEntity) obj;
			// Throws NullPointerException when this entity's comId is still null.
			flag = comId.equals(other.getComId());
		}
		return flag;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the comId
	 */
	public String getComId() {
		return comId;
	}

	/**
	 * @param comId
	 *            the comId to set
	 */
	public void setComId(String comId) {
		this.comId = comId;
	}

	/**
	 * @return the comName
	 */
	public String getComName() {
		return comName;
	}

	/**
	 * @param comName
	 *            the comName to set
	 */
	public void setComName(String comName) {
		this.comName = comName;
	}

	/**
	 * @return the comAddress
	 */
	public String getComAddress() {
		return comAddress;
	}

	/**
	 * @param comAddress
	 *            the comAddress to set
	 */
	public void setComAddress(String comAddress) {
		this.comAddress = comAddress;
	}


	/**
	 * @return the comDwId
	 */
	public String getComDwId() {
		return comDwId;
	}

	/**
	 * @param comDwId
	 *            the comDwId to set
	 */
	public void setComDwId(String comDwId) {
		this.comDwId = comDwId;
	}

	/**
	 * @return the comFen
	 */
	public String getComFen() {
		return comFen;
	}

	/**
	 * @param comFen
	 *            the comFen to set
	 */
	public void setComFen(String comFen) {
		this.comFen = comFen;
	}

	/**
	 * @return the comLat
	 */
	public String getComLat() {
		return comLat;
	}

	/**
	 * @param comLat
	 *            the comLat to set
	 */
	public void setComLat(String comLat) {
		this.comLat = comLat;
	}

	/**
	 * @return the comLon
	 */
	public String getComLon() {
		return comLon;
	}

	/**
	 * @param comLon
	 *            the comLon to set
	 */
	public void setComLon(String comLon) {
		this.comLon = comLon;
	}

}
