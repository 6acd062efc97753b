package vn.lansaria.openpdf.enumeration;

/**
 * Key algorithm of the signature; PDFSignObject defaults to RSA.
 */
public enum SigningAlgorithm {
	RSA
}
