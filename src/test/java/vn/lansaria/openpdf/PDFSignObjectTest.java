/*
 * Checks the defaults of PDFSignObject, checks that serialize followed by deserialize returns the
 * same settings, and checks that deserialize refuses a class outside the packages it accepts. The
 * round-trip test fills each kind of nested value (a rectangle, a font path, an image with
 * position and alignment, and a certificate list) and reads each one back from the copy.
 */
package vn.lansaria.openpdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InvalidClassException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.Test;

import vn.lansaria.openpdf.enumeration.HashingAlgorithm;
import vn.lansaria.openpdf.enumeration.SigningAlgorithm;

class PDFSignObjectTest {

	/**
	 * A certificate from the JDK's own trust store.
	 */
	private static Certificate certificate() throws Exception {
		// Initialising the factory with a null KeyStore loads the JDK default trust store; the
		// first accepted issuer is taken, so that store must not be empty.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		return ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()[0];
	}

	@Test
	void newObjectCarriesDefaults() {
		PDFSignObject signObject = new PDFSignObject();
		assertEquals(TextAlignment.LEFT_TOP, signObject.getTextAligment());
		assertEquals("Signer: {signby}\nDate: {date}", signObject.getSignerInformation());
		assertEquals(10f, signObject.getFontSize());
		assertEquals("1", signObject.getPageNo());
		assertEquals("dd/MM/yyyy HH:mm:ss", signObject.getDateFormat());
		assertEquals(HashingAlgorithm.SHA256, signObject.getHashAlgorithm());
		assertEquals(SigningAlgorithm.RSA, signObject.getSigningAlgorithm());
		assertTrue(signObject.getSignatureID().startsWith("RSSP_MID_openpdf_signature_"));
	}

	@Test
	void serializeThenDeserializeGivesBackSettings() throws Exception {
		PDFSignObject signObject = new PDFSignObject();
		signObject.setDocument(new byte[] { 1, 2, 3 });
		signObject.setRectangle(new Rectangle(10, 20, 110, 70));
		signObject.setFont(new ExternalFont("/fonts/arial.ttf"));
		SignatureImage image = new SignatureImage(new byte[] { 9 });
		image.setAbsolutePosition(5, 6);
		image.setImageAligment(ImageAligment.CENTER_MIDDLE);
		signObject.setSignatureImage(image);
		signObject.setPageNo("2");
		signObject.setPositionStringIdentifier("sign here");
		// The certificate list is an ArrayList, which deserialize accepts; the refusal test below
		// puts a CopyOnWriteArrayList in its place.
		signObject.setCertificates(new ArrayList<>(Collections.singletonList(certificate())));
		signObject.setIgnorePdfErrorStructure(true);

		PDFSignObject back = PDFSignObject.deserialize(signObject.serialize());

		assertArrayEquals(new byte[] { 1, 2, 3 }, back.getDocument());
		assertEquals(110f, back.getRectangle().getUrx());
		assertEquals(20f, back.getRectangle().getLly());
		assertEquals("/fonts/arial.ttf", back.getFont().getFontPath());
		assertArrayEquals(new byte[] { 9 }, back.getSignatureImage().getImage());
		assertEquals(6f, back.getSignatureImage().getY());
		assertEquals(ImageAligment.CENTER_MIDDLE, back.getSignatureImage().getImageAligment());
		assertEquals("2", back.getPageNo());
		assertEquals("sign here", back.getPositionStringIdentifier());
		assertEquals(HashingAlgorithm.SHA256, back.getHashAlgorithm());
		// Certificate equality compares encoded bytes, so the copy must carry the same
		// certificate.
		assertEquals(signObject.getCertificates(), back.getCertificates());
		assertEquals(signObject.getSignatureID(), back.getSignatureID());
		// The flag was set to true before serializing but reads back false, so it does not survive
		// serialize/deserialize.
		assertFalse(back.isIgnorePdfErrorStructure());
	}

	@Test
	void classOutsideAcceptedPackagesIsRefused() throws Exception {
		PDFSignObject signObject = new PDFSignObject();
		// CopyOnWriteArrayList comes from java.util.concurrent, outside the accepted packages, so
		// deserialize has to refuse these bytes.
		signObject.setCertificates(new CopyOnWriteArrayList<>());
		byte[] bytes = signObject.serialize();
		// The refusal reaches the caller as a RuntimeException wrapping the InvalidClassException
		// raised while reading, so callers get an unchecked error.
		RuntimeException refused = assertThrows(RuntimeException.class, () -> PDFSignObject.deserialize(bytes));
		assertInstanceOf(InvalidClassException.class, refused.getCause());
	}
}
