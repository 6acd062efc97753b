/*
 * Holds the settings for one PDF signing request, such as document bytes, password, page and
 * placement, visible text, font, image, reason, location, certificates, hash and algorithms, and
 * turns them into bytes and back with Java serialization. The constructor sets defaults: left-top
 * text, a signer text containing {signby} and {date}, the current time, font size 10, page "1", a
 * day-first date format and a signature ID built from the current milliseconds. serialize writes
 * the whole object graph. deserialize reads it back, but its resolveClass hook first passes each
 * class name in the stream to isAcceptedClass and refuses any name that check rejects.
 */
package vn.lansaria.openpdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.lansaria.openpdf.enumeration.HashingAlgorithm;
import vn.lansaria.openpdf.enumeration.SigningAlgorithm;

public class PDFSignObject implements Serializable{
	/**
	 * Fixed so that bytes from serialize still deserialize after compatible changes to the class;
	 * changing it makes older bytes fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1732703137231205877L;
	
	private byte[] document;
	private String password;
     
    private Rectangle rectangle;
    private String pageNo; //starts with 1
    
    private String positionStringIdentifier; // position follows the string identifier, not rectangle
    
    private float fontSize;
    
    private TextAlignment textAligment;
    
    private int textPaddingLeft;
    private int textPaddingRight;
    
    private ExternalFont font;
    
    private SignatureImage signatureImage;

    private String reason;
    private String location;
    private boolean visibleValidationSymbol;    
    private String signerInformation;
    
    private Date signingTime;
    private String dateFormat; 
    
    protected List<Certificate> certificates;
    private byte[] hash;
    /**
     * signatureID is automatically generated while creating new PDFSignObject.
     */
    protected String signatureID;
    
    
    
    /**
     * SHA256 hashing and RSA signing hold unless the setters replace them.
     */
    protected HashingAlgorithm hashAlgorithm=HashingAlgorithm.SHA256;
    protected SigningAlgorithm signingAlgorithm=SigningAlgorithm.RSA;
    /**
     * Transient, so serialize drops it and a deserialized object always has false here, whatever
     * was set before.
     */
    protected transient  boolean ignorePdfErrorStructure = false;
    

	/**
	 * No initializer, so it is false until setPlaceAll changes it.
	 */
	private boolean isPlaceAll;
   
    public PDFSignObject()
    {
    	 this.textAligment=TextAlignment.LEFT_TOP;
    	this.signerInformation="Signer: {signby}\nDate: {date}";
    	this.signingTime=Calendar.getInstance().getTime();
    	this.fontSize=10f;
    	
    	// A new object has no page yet, so page "1" becomes the default until setPageNo replaces
    	// it.
    	if(Utils.isNullOrEmpty(this.pageNo)==true)
    	{
    		this.pageNo="1";
    	}
    	    	
    	this.dateFormat="dd/MM/yyyy HH:mm:ss";
    	
    	// The suffix is the creation time in epoch milliseconds, so two objects built in the same
    	// millisecond share an ID unless setSignatureID changes one.
    	this.signatureID="RSSP_MID_openpdf_signature_"+System.currentTimeMillis();
    	    	
    }

			  
	public boolean getPlaceAll(){
		return isPlaceAll;
	}
	public void setPlaceAll(boolean isPlaceAll){
		this.isPlaceAll = isPlaceAll;
	}

	/**
	 * Returns the array held in the field itself, not a copy, so changes by the caller show up in
	 * this object.
	 */
	public byte[] getDocument() {
		return document;
	}

	public void setDocument(byte[] document) {
		this.document = document;
	}


	public Rectangle getRectangle() {
		return rectangle;
	}

	public void setRectangle(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	  
	public boolean isVisibleValidationSymbol() {
		return visibleValidationSymbol;
	}


	public void setVisibleValidationSymbol(boolean visibleValidationSymbol) {
		this.visibleValidationSymbol = visibleValidationSymbol;
	}


	public String getSignerInformation() {
		return signerInformation;
	}

	/**
	 * The text may contain {signby} and {date}; the {date} value is formatted with dateFormat.
	 */
	public void setSignerInformation(String signerInformation) {
		this.signerInformation = signerInformation;
	}

	 
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public TextAlignment getTextAligment() {
		return textAligment;
	}

	public void setTextAligment(TextAlignment _textAligment) {
		this.textAligment = _textAligment;
	}
	
	public Date getSigningTime() {
		return signingTime;
	}

	public void setSigningTime(Date signingTime) {
		this.signingTime = signingTime;
	}
	
	 
	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * Format used to display the signing time when replacing {date} in the signer information text.
	 */
	public void setDateFormat(String _format) {
		this.dateFormat = _format;
	}

	public List<Certificate> getCertificates() {
		return certificates;
	}

	public void setCertificates(List<Certificate> certificates) {
		this.certificates = certificates;
	}

	public byte[] getHash() {
		return hash;
	}

	public void setHash(byte[] hash) {
		this.hash = hash;
	}

	 
	public String getSignatureID() {
		return signatureID;
	}

	public void setSignatureID(String signatureID) {
		this.signatureID = signatureID;
	}
	
	
	public HashingAlgorithm getHashAlgorithm() {
		return hashAlgorithm;
	}

	public void setHashAlgorithm(HashingAlgorithm hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public SigningAlgorithm getSigningAlgorithm() {
		return signingAlgorithm;
	}

	public void setSigningAlgorithm(SigningAlgorithm signingAlgorithm) {
		this.signingAlgorithm = signingAlgorithm;
	}


	/**
	 * Only meaningful on the object it was set on, since the field is not carried through
	 * serialize and deserialize.
	 */
	public boolean isIgnorePdfErrorStructure() {
		return ignorePdfErrorStructure;
	}


	/**
	 * Set to true to recover from inconsistent structure of PDF file. 
	 */
	public void setIgnorePdfErrorStructure(boolean ignorePdfErrorStructure) {
		this.ignorePdfErrorStructure = ignorePdfErrorStructure;
	}


	public String getPositionStringIdentifier() {
		return positionStringIdentifier;
	}


	public void setPositionStringIdentifier(String positionStringIdentifier) {
		this.positionStringIdentifier = positionStringIdentifier;
	}


	public ExternalFont getFont() {
		return font;
	}


	public void setFont(ExternalFont font) {
		this.font = font;
	}


	public int getTextPaddingLeft() {
		return textPaddingLeft;
	}


	public void setTextPaddingLeft(int textPaddingLeft) {
		this.textPaddingLeft = textPaddingLeft;
	}


	public int getTextPaddingRight() {
		return textPaddingRight;
	}


	public void setTextPaddingRight(int textPaddingRight) {
		this.textPaddingRight = textPaddingRight;
	}
	
	 


	public SignatureImage getSignatureImage() {
		return signatureImage;
	}


	public void setSignatureImage(SignatureImage signatureImage) {
		this.signatureImage = signatureImage;
	}


	/**
	 * Writes this object and everything it references into an in-memory buffer. Any failure, such
	 * as a field value that is not serializable, comes back as an unchecked RuntimeException
	 * wrapping the cause.
	 */
	public byte[] serialize() {
 
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
         try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(this);
            // Flushing before toByteArray pushes buffered block data into bos, so the returned
            // bytes are complete.
            out.flush();
            return bos.toByteArray();           
        } catch(Exception ex)
        {
        	 throw new RuntimeException(ex);
        
        } 
         
	}
	
	
	/**
	 * Reverses serialize. A null array fails in the ByteArrayInputStream constructor, before the
	 * try, so that NullPointerException is not wrapped. Other failures come back as
	 * RuntimeException.
	 */
	public static PDFSignObject deserialize(byte [] bytes) {
		 ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
         try (ObjectInput in = new ObjectInputStream(bis) {
        	 @Override
        	 protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        		 // This runs before the class is loaded, so a disallowed name stops the read with
        		 // InvalidClassException and never reaches super.resolveClass.
        		 if (!isAcceptedClass(desc.getName())) {
        			 throw new InvalidClassException(desc.getName(), "Unexpected class in serialized PDFSignObject");
        		 }
        		 return super.resolveClass(desc);
        	 }
         }) {
            // If the stream's top object is some other allowed class, the cast throws
            // ClassCastException, which is wrapped like any other failure.
            return (PDFSignObject) in.readObject(); 
        } catch(Exception ex)
        {
        	throw new RuntimeException(ex);
        } 
         
	}

	/**
	 * Only the packages vn.lansaria.*, java.lang, java.util and java.security.cert pass, and
	 * subpackages of the java ones do not. For example, "[[B" strips to "B" and passes as a
	 * primitive array; "[Ljava.lang.String;" becomes "java.lang.String" and passes;
	 * "java.util.concurrent.X" has package java.util.concurrent and is rejected; a name with no
	 * dot gets package "" and is rejected.
	 */
	private static boolean isAcceptedClass(String name) {
		String type = name;
		// Removes every leading bracket, so "[[B" and "[B" both reduce to their element
		// descriptor.
		while (type.startsWith("[")) {
			type = type.substring(1);
		}
		// After stripping, a single character is a primitive type code such as B or I.
		if (type.length() == 1) {
			return true; // array of a primitive type
		}
		// Object array elements are written as "Lname;", so the wrapper is removed before the
		// package test.
		if (type.startsWith("L") && type.endsWith(";")) {
			type = type.substring(1, type.length() - 1);
		}
		// Any name starting with this prefix passes, including deeper subpackages.
		if (type.startsWith("vn.lansaria.")) {
			return true;
		}
		int lastDot = type.lastIndexOf('.');
		// The package is everything before the last dot, so it must equal an allowed package
		// exactly.
		String pkg = lastDot < 0 ? "" : type.substring(0, lastDot);
		return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.security.cert");
	}


}
