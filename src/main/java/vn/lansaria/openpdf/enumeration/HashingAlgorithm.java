package vn.lansaria.openpdf.enumeration;

/**
 * Digest of the document content that is signed; PDFSignObject defaults to SHA256.
 */
public enum HashingAlgorithm {
	SHA256
}
