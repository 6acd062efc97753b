/*
 * Carries the output of a signing step as lists of byte arrays. One constructor fills the temporal
 * data and hash lists and leaves signed documents null. The other fills only signed documents and
 * leaves the other two null.
 */
package vn.lansaria.openpdf;

import java.util.List;

public class PDFSignerResult {
	private List<byte[]> hashesList;
	private List<byte[]> signedDocuments;
	private List<byte[]> temporalDatas;
	
 
	
	/**
	 * Temporal data comes first and hashes second, the reverse of the field order.
	 */
	public PDFSignerResult(List<byte[]> _temporalDatas,List<byte[]> hashesList)
	{
		this.hashesList=hashesList;
		this.temporalDatas=_temporalDatas;
	}
 
	
	public PDFSignerResult(List<byte[]> _signedDocuments)
	{
		this.signedDocuments=_signedDocuments;
		
	}
	public List<byte[]> getHashesList() {
		return hashesList;
	}

	public void setHashesList(List<byte[]> hashesList) {
		this.hashesList = hashesList;
	}

	public List<byte[]> getSignedDocuments() {
		return signedDocuments;
	}

	public void setSignedDocuments(List<byte[]> signedDocuments) {
		this.signedDocuments = signedDocuments;
	}

	public List<byte[]> getTemporalDatas() {
		return temporalDatas;
	}

	public void setTemporalDatas(List<byte[]> temporalDatas) {
		this.temporalDatas = temporalDatas;
	}

 
}
