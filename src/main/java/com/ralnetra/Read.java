/*
 * Looks up numeric or base-36 item codes in fixed-size binary data files under one storage folder.
 * Each lookup binary-searches the sorted records, unscrambles each field with a fixed XOR key and
 * a bit rotation, and unpacks the bit-packed rank, price, count and condition fields into a
 * returned item. When title display is on, it follows a second index chain through three title
 * index files into the Titles file for title, author, publisher and year. All state is static and
 * shared. OpenDataFile must run for a file before lookups on it, because it sets the record counts
 * that bound each search.
 */
package com.ralnetra;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Every member is static, so the flags, counts and byte buffers below are shared by all lookups.
 * Two lookups running at the same time would overwrite each other's buffer contents.
 */
public class Read 
{
	/**
	 * Gates only the Log calls; the System.out prints in this class run regardless.
	 */
	private static boolean logOutput = true;
	
	/**
	 * Both license flags start true. In the code shown, only the NullPointerException handler in
	 * FindCode sets them false, after which RunScan logs errors instead of scanning.
	 */
	private static boolean productsLicenseOk = true;
	private static boolean basinLicenseOk = true;
	
	
	/**
	 * Set from OpenDataFile results; DoWork retries the open whenever the matching flag is still
	 * false.
	 */
	protected static boolean productsFileOk = false;
	protected static boolean basinFileOk = false;
	
	private static boolean titlesFileOk = false;
	private static boolean titlesindex1FileOk = false;
	private static boolean titlesindex2FileOk = false;
	private static boolean titlesindex3FileOk = false;
	
	/**
	 * Record counts are computed by OpenDataFile as (file length - 8) / record size and used as
	 * the upper bound of each binary search; they stay 0 until the file opens.
	 */
	private static long numberLinesProducts = 0;
	private static long numberLinesBASIN = 0;
	private static long numberLinesTitlesIndex1 = 0;
	private static long numberLinesTitlesIndex2 = 0;
	private static long numberLinesTitlesIndex3 = 0;
	/**
	 * Byte offset in Titles at which the header reader starts. OpenDataFile resets it to 0;
	 * FindTitle moves it to where the header read stopped.
	 */
	private static long posTitle = 0;
	
	//Products and BASIN
	private static int maxChars1File1 = 8; 			//Code Header
	private static int maxChars2File1 = 8;			//Marketplace Statistics
	private static int maxChars3File1 = 2;  		//Lowest Used Condition
	private static int maxChars4File1 = 1;			//Category
		
	/**
	 * Reused by every FindCode call; the widths give the record layout in file order: 8-byte code
	 * header, 8-byte statistics, 2-byte condition word, 1-byte category.
	 */
	private static byte[] buf1File1 = new byte[maxChars1File1];
	private static byte[] buf2File1 = new byte[maxChars2File1];
	private static byte[] buf3File1 = new byte[maxChars3File1];
	private static byte[] buf4File1 = new byte[maxChars4File1];
	
	//Titles
	private static int maxChars1Titles = 8;				//Code Header
	private static int maxChars3Titles = 2;				//Bindings
	private static int maxChars4Titles = 1;				//Publication Date
	
	/**
	 * buf1Titles holds both the 8-byte key of a TitlesIndex2/3 record and the 8-byte entry read
	 * from TitlesIndex1, so its contents change during one FindTitle call.
	 */
	private static byte[] buf1Titles = new byte[maxChars1Titles];
	private static byte[] buf3Titles = new byte[maxChars3Titles];
	private static byte[] buf4Titles = new byte[maxChars4Titles];
		
	
	/**
	 * 8 + 8 + 2 + 1 = 19 bytes per Products/BASIN record; record n (1-based) starts at byte (n -
	 * 1) * 19.
	 */
	private static int productsBasinRecSize = maxChars1File1 + maxChars2File1 + maxChars3File1 + maxChars4File1;
	/**
	 * 8 + 1 = 9 bytes per TitlesIndex1 record.
	 */
	private static int tilesindex1RecSize = maxChars1Titles + maxChars4Titles;
	/**
	 * 8 + 2 = 10 bytes per TitlesIndex2 and TitlesIndex3 record, the stride FindTitle seeks by.
	 */
	private static int tilesindex2and3RecSize = maxChars1Titles + maxChars3Titles;
		
	/**
	 * Controls whether main opens the four title files and whether FindCode tries a title lookup
	 * after a match.
	 */
	private static boolean displaytitles = true;
	
	/**
	 * File names are appended to this path directly, so it must end with a separator.
	 */
	private static String datafileslocation = "/sdcard/RalneTra/";

	/**
	 * headerTree is loaded when Titles opens and is reloaded by FindTitle before values are
	 * extracted.
	 */
	private static HA headerReader = new HA();
		
    private static HA.HTree headerTree = null;
	

    
	/**
	 * The files are opened first so the record counts are set before RunScan issues any lookup.
	 */
	public static void main(String[] args) 
    {

		//Opens the data files
		productsFileOk = OpenDataFile(datafileslocation, "Products");
		basinFileOk = OpenDataFile(datafileslocation, "BASIN");
		
		if (displaytitles == true)
		{
			titlesFileOk = OpenDataFile(datafileslocation, "Titles");
			titlesindex1FileOk = OpenDataFile(datafileslocation, "TitlesIndex1");
			titlesindex2FileOk = OpenDataFile(datafileslocation, "TitlesIndex2");
			titlesindex3FileOk = OpenDataFile(datafileslocation, "TitlesIndex3");
		}

		RunScan();
    	
    }
	
	/**
	 * Runs DoWork on a fixed list of codes only while both license flags are true. The first code
	 * has five characters, so ScanCode returns 0 for it and FindCode marks that item INVALID CODE.
	 */
	protected static void RunScan()
	{
		//If licensed for products and basin
		if (productsLicenseOk && basinLicenseOk)
		{
		
			//Manual Search, codes stored all in one place in the App
			String code = "72453";
			DoWork(code.trim());
			code = "0156985426";
			DoWork(code.trim());
			code = "0307454541";
			DoWork(code.trim());
			code = "030726999X";
			DoWork(code.trim());
			
			code = "026110330X";
			DoWork(code.trim());
			// A 12-character code takes ScanCode's 12-length branch, which drops the last digit;
			// here "012569736757" becomes 1256973675, and the leading zero is lost in the numeric
			// value.
			code = "012569736757";
			DoWork(code.trim());
			code = "045496901493";
			DoWork(code.trim());
			
		}
		else
		{
			//At least one file license has been deemed invalid
			if (productsLicenseOk == false)
			{
				if (logOutput)
				{
					Log.e("RalneTra", "Invalid Products License");
				}
			}
			// Checked separately from the products flag, so both messages are logged when both
			// licenses fail.
			if (basinLicenseOk == false)
			{
				if (logOutput)
				{
					Log.e("RalneTra", "Invalid BASIN License");
				}
			}
						
		}
	}
	
	/**
	 * Returns false when the file is missing, when any exception occurs, or when the decoded
	 * string differs from deviceid. A file shorter than 40 bytes gives a negative seek position,
	 * which throws, so the method returns false.
	 */
	private static boolean CheckLicense(String licPath, String deviceid)
    {
        try
        {
        	boolean exists = (new File(licPath)).exists();
        	if (exists)
  			{
				//Get License
        		FileInputStream licStream = new FileInputStream(licPath);
				byte[] tmpbytearr = new byte[4];
				String deviceStr = "";
			
				long size = licStream.getChannel().size();
				licStream.getChannel().position(size - 40);
							    			
				//Decode the device id from the last 40 bytes of the file
		    	for (int k=0; k < 8; k++)
		    	{
		    		licStream.read(tmpbytearr, 0, 4);
		    		ByteBuffer bb = ByteBuffer.wrap(tmpbytearr);
		    		bb.order(ByteOrder.LITTLE_ENDIAN);	
		    			    		
		    		int longcodeUnenc = bb.getInt(0) ^ 0xE1EE148D;
		    			
		    		int val3 = longcodeUnenc >> 3  | longcodeUnenc << (64 - 3);
		    		String val3Hex = Integer.toHexString(val3);
		    		
		    		//Force string to 4 characters
		    		for (int t = 0; t < 4; t++)
		    		{
		    			if (val3Hex.length() == 4)
		    			{
		    				deviceStr += val3Hex;
		    				break;
		    			}
		    			else
		    			{
		    				val3Hex = "0" + val3Hex;
		    			}
		    		}
		    		
		    	}
		    	
		    	// Compared case-insensitively, so hex digits in either case match.
		    	if (deviceStr.toLowerCase().equals(deviceid.toLowerCase()))
		    	{
		    		return true;
		    	}
		    	else
		    	{
		    		return false;
		    	}
  			}
  			else
  			{
  				return false;
  			}
        	
         }
         catch (Exception ex)
         {
        	 if (logOutput)
        	 {
        		 Log.i("RalneTra", "EX ln 162:" + ex.getMessage());
        	 }
        	 
             return false;
         }
    }
	
	//Looks up a code in the BASIN or Products data file
	protected static AmazonItem DoWork(String code)
	{
		AmazonItem myItem = new AmazonItem();
		String filename = "";
		// Stays 0 if the chosen file has never opened; FindCode then searches an empty range and
		// reports NOT FOUND.
		long numberItemsInFile = 0;
		
		if (code.toLowerCase().startsWith("b")) 
		{
			filename = "BASIN";
			
			//If basin not found and existing file couldn't be opened
			if (basinFileOk == false)
			{
				//Try to reopen the file
				basinFileOk = OpenDataFile(datafileslocation, filename);
			}
			numberItemsInFile = numberLinesBASIN;
		}
		else
		{
			filename = "Products";

			//If products not found and existing file couldn't be opened
			if (productsFileOk == false)
			{
				//Try to reopen the file
				productsFileOk = OpenDataFile(datafileslocation, filename);
			}
			numberItemsInFile = numberLinesProducts;
		}
		if (logOutput)
		{
			Log.i("RalneTra", "basin file ok = " + basinFileOk);
			Log.i("RalneTra", "number lines basin = "	+ numberLinesBASIN);
			Log.i("RalneTra", "product file ok = " + productsFileOk);
			Log.i("RalneTra", "number lines product = " + numberLinesProducts);
		}
		
		basinFileOk = true;
		
		// With basinFileOk set just above, only productsFileOk decides whether FindCode runs, for
		// BASIN and Products codes alike.
		if (basinFileOk && productsFileOk) 
		{
			myItem = FindCode(code, datafileslocation + filename, numberItemsInFile);
			
			if (logOutput)
			{
				Log.i("RalneTra", "Basin and product ok");
			}
		} 
		else 
		{
			if (logOutput) 
			{
				Log.e("RalneTra", "Basin or product not ok");
			}
		}
		return myItem;
	}
	
	/**
	 * Returns true only when the file exists, its name is one of the six recognised names, and no
	 * exception occurs. As a side effect it sets that file's record count, or for Titles it loads
	 * the header tree and resets posTitle.
	 */
	protected static boolean OpenDataFile(String filepath, String filename)
	{
		boolean retValue = true;
		try
		{
			//Opens a data file
			boolean exists = (new File(filepath + filename)).exists();
			if (exists) 
			{
				File file = new File(filepath + filename);
				if (filename == "Products")
				{
					// The first 8 bytes are excluded from the count, and integer division drops
					// any partial record; for example, a 19008-byte file gives (19008 - 8) / 19 =
					// 1000 records.
					numberLinesProducts = (file.length() - 8) / productsBasinRecSize;
				}
				else if (filename == "BASIN") 
				{
					numberLinesBASIN = (file.length() - 8) / productsBasinRecSize;
				}
				else if (filename == "TitlesIndex1") 
				{
					numberLinesTitlesIndex1 = (file.length() - 8) / tilesindex1RecSize;
				}
				else if (filename == "TitlesIndex2") 
				{
					numberLinesTitlesIndex2 = (file.length() - 8) / tilesindex2and3RecSize;
				}
				else if (filename == "TitlesIndex3") 
				{
					numberLinesTitlesIndex3 = (file.length() - 8) / tilesindex2and3RecSize;
				}
				
				else if (filename == "Titles") 
				{
					//Check that the title files match
					if (CheckIndexFiles() == false) 
					{
						System.out.println("Error. Titles file and index files do not match. Please re-download the title files.");
						retValue =  false;
					}
					else 
					{
						//Get header, number of records etc
						posTitle = 0;
						FileInputStream fis = new FileInputStream(file);
						headerTree = headerReader.ReadHeaderTemp(fis, posTitle);
						fis.close();
					}
				} 
				else 
				{
					System.out.println("Unknown File: " + file.getName());
					retValue = false;
				}
			}
			else
			{
				//Data File Not Found identified by filename
				if (logOutput)
				{
					// A missing file is logged only when logOutput is on, but the method returns
					// false either way.
					Log.e("RalneTra", filename + " Data File not found. Please download the latest update and/or make sure the " + filename + " file path is correct.");
				}
				retValue = false;
			}
		}
		catch (Exception ex)
		{
			System.out.println(ex.getMessage());
			retValue = false;
		}
		return retValue;
	}
	
	/**
	 * Turns codeStr into a numeric scan code, then binary-searches 1-based record numbers in the
	 * sorted file, comparing the low 40 bits of each unscrambled header. On a match it reads the
	 * remaining fields and builds the item through GetValues, then adds title data. Otherwise the
	 * item's action is INVALID CODE or NOT FOUND.
	 */
	private static AmazonItem FindCode(String codeStr, String file, long numberItemsInFile) 
	{
		AmazonItem myItem = new AmazonItem();
		long left;
		long right;
		long middle;
		long scanCode = 0;
		long tmpLong1 = 0;
		long code1 = 0;
		long code2;
		short code3;
		byte code4;
		boolean isBasin = false;
		
			try
			{
				if (codeStr.toLowerCase().startsWith("b")) 
				{
					isBasin = true;
				}
				
				// A 10-character BASIN code drops its leading letter and parses the other nine
				// characters as base 36; for example "B000000010" gives 36.
				if (isBasin && codeStr.length() == 10)
				{
					//Basin 
					scanCode = ConvertFromBase36(codeStr.substring(1, 10));
				}
				else
				{
					scanCode = ScanCode(codeStr);
				}
				
				String temp = new Long(scanCode).toString();
				// Twelve-digit scan codes starting with 978, which ScanCode produces from 9- and
				// 10-character input, are passed to MakeISBN.
				if (temp.startsWith("978") && temp.length() == 12) 
				{
					MakeISBN(temp);
				}

				if (scanCode == 0) 
				{
					//Invalid String
					myItem.action = "INVALID CODE";
				}
				else 
				{
					// The search range spans record numbers 1 through numberItemsInFile. For
					// record middle the seek is (middle - 1) * 19, so record 3 starts at byte 38.
					left = 1;
					right = numberItemsInFile;
					FileInputStream fis = new FileInputStream(file);
					fis.getChannel().position(0);
					do 
					{
						if (left > right) 
						{
							break;
						}
						middle = (left + right) / 2;
						
						//Move to the middle record
						fis.getChannel().position((productsBasinRecSize * middle) - productsBasinRecSize);
						
						//Read Code
						fis.read(buf1File1, 0, maxChars1File1);
						long pos = fis.getChannel().position();
						
						//Move back to the start of the record
						fis.getChannel().position(pos - maxChars1File1);
						tmpLong1 = Decrypt64(buf1File1, false);
						// Only the low 40 bits hold the item code. The upper 24 bits carry the
						// header fields that GetValues unpacks from the unmasked value.
						code1 = tmpLong1 & 0xFFFFFFFFFFL; //Mask
									
						if (scanCode > code1) 
						{
							left = middle + 1;
						}
						else if (scanCode < code1) 
						{
							right = middle - 1;
						}
						else 
						{
							//If a match is found move back to that record
							left = middle + 1;
							right = middle - 1;
						}
					}
					while (true);
					
					if (scanCode == code1) //Product Found
					{
						//Move Pointer by maximum characters required for Code
						fis.getChannel().position(fis.getChannel().position() + maxChars1File1);
						
						//Read Data
						fis.read(buf2File1, 0, maxChars2File1);
						fis.read(buf3File1, 0, maxChars3File1);
						fis.read(buf4File1, 0, maxChars4File1);
						
						//Move back to the start of the record
						fis.getChannel().position(fis.getChannel().position() - productsBasinRecSize);
						
						//Decrypt
						code2 = Decrypt64(buf2File1, false);
						code3 = Decrypt16(buf3File1, false);
						code4 = buf4File1[0];
						
						DataClass data = new DataClass();
						// Receives the full, unmasked header so its upper bits can be unpacked.
						myItem = GetValues(tmpLong1, code2, code3, code4, data);
						
						//Get Title Data
						if (displaytitles == true)
						{
							//Opens the data files
							if (titlesFileOk == false) {
								titlesFileOk = OpenDataFile(datafileslocation, "Titles");
							}
							if (titlesindex1FileOk == false) {
								titlesindex1FileOk = OpenDataFile(datafileslocation, "TitlesIndex1");
							}
							if (titlesindex2FileOk == false) {
								titlesindex2FileOk = OpenDataFile(datafileslocation, "TitlesIndex2");
							}
							if (titlesindex3FileOk == false) {
								titlesindex3FileOk = OpenDataFile(datafileslocation, "TitlesIndex3");
							}
				
							// Needs all three index files open; titlesFileOk itself is not checked
							// here.
							if (titlesindex1FileOk && titlesindex2FileOk && titlesindex3FileOk)
							{
								// BASIN codes are looked up in TitlesIndex3, all other codes in
								// TitlesIndex2.
								if (isBasin)
								{
									FindTitle(scanCode, numberLinesTitlesIndex3, datafileslocation + "TitlesIndex3", data, myItem);
								}
								else
								{
									FindTitle(scanCode, numberLinesTitlesIndex2, datafileslocation + "TitlesIndex2", data, myItem);
								}
								
							}
				
						}
						
					}
					else 
					{
						//No product found
						myItem.action = "NOT FOUND";
					}
					fis.close();
					
				}
				
			}
			catch (NullPointerException np)
			{
				productsFileOk = false;
				basinFileOk = false;
				productsLicenseOk = false;
				basinLicenseOk = false;
				numberLinesProducts = 0;
				numberLinesBASIN = 0;
				np.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
		return myItem;
			
	}
	
	/**
	 * Reads the string right to left; digits count as their value and letters A to Z as 10 to 35.
	 * For example "1Z" = 1 * 36 + 35 = 71. Other characters give digit values outside 0 to 35
	 * without raising an error.
	 */
	private static long ConvertFromBase36(String val)
	{
	 	double BASE = 36.0;
	 	long ret = 0;
	 	char[] vals = val.toUpperCase().toCharArray();
	 	
	 	int last = vals.length - 1;
	 	for(int x = 0; x < vals.length; x++)
	 	{
	 		if (vals[(last-x)] >= 'A' && vals[(last-x)] <= 'Z')
	 		{
	 			ret += (long) ((vals[(last-x)] - 55) * Math.pow(BASE,x));
	 		}
	 		else
	 		{
	 			ret += (long) ((vals[(last-x)] - 48) * Math.pow(BASE,x));
	 		}	 		
	 	}

	   	return ret;     
	}
	
	/**
	 * By length: 13 keeps the first 12 digits, 12 keeps the first 11, 10 becomes "978" plus the
	 * first 9 characters, 9 becomes "978" plus all nine, and any other length gives 0. For example
	 * "0307454541" becomes 978030745454. Non-numeric text makes Double.parseDouble throw.
	 */
	private static long ScanCode(String s)
	{
        return (s.length()==13)?(long)Double.parseDouble(s.substring(0,12)):(s.length()==12)?(long)Double.parseDouble(s.substring(0,11)):(s.length()==10)?(long)Double.parseDouble("978" + s.substring(0,9) ):(s.length()==9)?(long)Double.parseDouble("978" + s.substring(0,9)):0;
	}
	
	/**
	 * Takes the 9 digits after the 3-digit prefix, weights them 10 down to 2, and appends 11 -
	 * (sum % 11), with 10 written as X and 11 as 0. For example "978030640615" gives a sum of 130,
	 * 130 % 11 = 9, and a check digit of 2, so the result is "0306406152". Input that fails to
	 * parse is returned unchanged.
	 */
	private static String MakeISBN(String ean)
	{
		String s;
		try
		{
			String isbn = ean.substring(3, 3 + 9);
			int xsum = 0;
			for (int i = 0; i < 9; i++)
			{
				if (isbn.substring(i, i + 1) != "")
				{
					int add = Integer.parseInt(isbn.substring(i, i + 1));
					xsum +=  (10-i) * add;
				}
			}
			xsum %= 11;
			xsum = 11 - xsum;
			return (xsum == 10) ? isbn + "X"
					: ((xsum == 11) ? isbn + "0" : isbn + xsum + "");
		}
		catch (Exception e)
		{
			s = ean;
		}
		return s;
	}
	
	/**
	 * Each bit field is a table index into DataClass arrays. In the 6-bit fields the value 63
	 * means absent. Layout in the code header: bits 63-60 sales rank, 59-54 lowest new price,
	 * 53-48 lowest used price, 47-46 buyer-waiting condition, 45-40 collectible price. The 8-byte
	 * statistics word holds the totals in its top three nibbles.
	 */
	private static AmazonItem GetValues(long code1, long code2, short code3, byte code4, DataClass data) 
	{
		AmazonItem myItem = new AmazonItem();
		
		//Header
		long SalesRankUnenc = (code1 & 0xF000000000000000L) >> 60;
		long LowestNewPriceUnenc = (code1 & 0x0FC0000000000000L) >> 54;
		long LowestUsedPriceUnenc = (code1 & 0x003F000000000000L) >> 48;
		long BuyerWaitingConditionUnenc = (code1 & 0x0000C00000000000L) >> 46;
		long LowestCollectiblePriceUnenc = (code1 & 0x00003F0000000000L) >> 40;
		
		//Marketplace Statistics
		long TotalNewUnenc = (code2 & 0xF000000000000000L) >> 60;
		long TotalUsedUnenc = (code2 & 0x0F00000000000000L) >> 56;
		long TotalCollectibleUnenc = (code2 & 0x00F0000000000000L) >> 52;
		long LowestNewPrice5Unenc = (code2 & 0x000FC00000000000L) >> 46;
		long LowestUsedPrice5Unenc = (code2 & 0x00003F0000000000L) >> 40;
		long LowestNewPrice2Unenc = (code2 & 0x000000FC00000000L) >> 34;
		long LowestUsedPrice2Unenc = (code2 & 0x00000003F0000000L) >> 28;
		long LowestNewPrice3Unenc = (code2 & 0x000000000FC00000L) >> 22;
		long LowestUsedPrice3Unenc = (code2 & 0x00000000003F0000L) >> 16;
		long LowestNewPrice4Unenc = (code2 & 0x000000000000FC00L) >> 10;
		// Bits 9-6 hold a 4-bit quantity between new price 4 in bits 15-10 and used price 4 in
		// bits 5-0.
		long BuyerWaitingQuantityUnenc = (code2 & 0x00000000000003C0L) >> 6;
		long LowestUsedPrice4Unenc = (code2 & 0x000000000000003FL);
		
		//Lowest Used Condition Codes
		short LowestUsedCondition1Unenc = (short) ((code3 & 0xC000) >> 14);
		short LowestUsedCondition2Unenc = (short) ((code3 & 0x3000) >> 12);
		short LowestUsedCondition3Unenc = (short) ((code3 & 0x0C00) >> 10);
		short LowestUsedCondition4Unenc = (short) ((code3 & 0x0300) >> 8);
		short LowestUsedCondition5Unenc = (short) ((code3 & 0x00C0) >> 6);
		
		//Buyer Waiting Price
		short BuyerWaitingPriceUnenc = (short) (code3 & 0x003F);
		
		//Category
		byte ProductGroupUnenc = code4;

    	Integer i;
	
		//Get Ranking
    	if (SalesRankUnenc < 0) {
    		SalesRankUnenc = SalesRankUnenc + 16;
    	}
		if (SalesRankUnenc >= 0 && SalesRankUnenc <= 16) 
		{
			i = Integer.decode(String.valueOf(SalesRankUnenc));
			// The category byte is used directly as the first array index, so the rank text
			// depends on both rank and category.
			String salesrank = data.salesRankTxtArray[ProductGroupUnenc][i];
			
			if (logOutput) 
			{
				Log.i("Read", "Sales Rank: " + salesrank);
			}
			myItem.rankString = salesrank;
			myItem.rank = AdvancedCriteriaObject.stepNumToRank(i + 1);
		}
	
		//Collectible Price
		if (TotalCollectibleUnenc != 15)
		{ 
		
			if ((15-TotalCollectibleUnenc) < 15) 
			{
				i = Integer.decode(String.valueOf(15-TotalCollectibleUnenc));
				String totalcollectibleprice = data.totalRefArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Total Collectible Price: " + totalcollectibleprice);
				}
				myItem.collectableVolume = Integer.valueOf(totalcollectibleprice);
			}
			if (LowestCollectiblePriceUnenc < 63) 
			{
				i = Integer.decode(String.valueOf(LowestCollectiblePriceUnenc));
				String lowcollectibleprice = data.priceArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Lowest Collectible Price: " + lowcollectibleprice);
				}
				
				myItem.lowestCollectablePrice = Double.valueOf(lowcollectibleprice);
			}
		}
	
		//New Price and Total New
    	if (TotalNewUnenc < 0) 
    	{
    		TotalNewUnenc = TotalNewUnenc+16;
    	}
		if (TotalNewUnenc < 15) 
		{
			if ((15-TotalNewUnenc) < 16) 
			{
				i = Integer.decode(String.valueOf((15-TotalNewUnenc)));
				String totalnew = data.totalRefArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Total New: " + totalnew);
				}
				 
				myItem.newVolume = Integer.valueOf(totalnew);
			}
			// New price k is filled only when the raw total-new field is at least k, so a field of
			// 2 sets the first two new prices.
			if (LowestNewPriceUnenc < 63 && (TotalNewUnenc >= 1)) 
			{
				i = Integer.decode(String.valueOf(LowestNewPriceUnenc));
				double lownewprice1 = data.priceValArray[i];
				
				if (logOutput)
				{
					Log.i("Read", "Low New Price 1: " + lownewprice1);
				}
				 
				myItem.lowestNewPrice = lownewprice1;
			}
			if (LowestNewPrice2Unenc < 63 && (TotalNewUnenc >= 2)) 
			{
				i = Integer.decode(String.valueOf(LowestNewPrice2Unenc));
				double lownewprice2 = data.priceValArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Low New Price 2: " + lownewprice2);
				}
				 
				myItem.secondLowestNewPrice = lownewprice2;
			}
			if (LowestNewPrice3Unenc < 63 && (TotalNewUnenc >= 3)) 
			{
				i = Integer.decode(String.valueOf(LowestNewPrice3Unenc));
				double lownewprice3 = data.priceValArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Low New Price 3: " + lownewprice3);
				}
				
				myItem.thirdLowestNewPrice = lownewprice3;
			}
			if (LowestNewPrice4Unenc < 63 && (TotalNewUnenc >= 4)) 
			{
				i = Integer.decode(String.valueOf(LowestNewPrice4Unenc));
				double lownewprice4 = data.priceValArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Low New Price 4: " + lownewprice4);
				}
				 
				myItem.fourthLowestNewPrice = lownewprice4;
			}
			if (LowestNewPrice5Unenc < 63 && (TotalNewUnenc >= 5)) 
			{
				i = Integer.decode(String.valueOf(LowestNewPrice5Unenc));
				double lownewprice5 = data.priceValArray[i];
				
				
				if (logOutput) 
				{
					Log.i("Read", "Low New Price 5: " + lownewprice5);
				}
				
				myItem.fifthLowestNewPrice = lownewprice5;
			}
		}
	
		//Used Price
		if (TotalUsedUnenc != 15) 
		{
			
			if ((15-TotalUsedUnenc) < 15) 
			{
				i = Integer.decode(String.valueOf((15-TotalUsedUnenc)));
				String totalused = data.totalRefArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Total Used: " + totalused);
				}
				
				myItem.usedVolume = Integer.valueOf(totalused);
			}
			// Used prices are not gated by the used total; each one depends only on its own field
			// not being 63.
			if (LowestUsedPriceUnenc < 63) 
			{
				i = Integer.decode(String.valueOf(LowestUsedPriceUnenc));
				double lowusedprice1 = data.priceValArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Low Used Price 1: " + lowusedprice1);
				}
				
				myItem.lowestUsedPrice = lowusedprice1;
			}
			if (LowestUsedPrice2Unenc < 63) 
			{
				i = Integer.decode(String.valueOf(LowestUsedPrice2Unenc));
				double lowusedprice2 = data.priceValArray[i];
								
				if (logOutput) 
				{
					Log.i("Read", "Low Used Price 2: " + lowusedprice2);
				}
				 
				myItem.secondLowestUsedPrice = lowusedprice2;
			}
			if (LowestUsedPrice3Unenc < 63) 
			{
				i = Integer.decode(String.valueOf(LowestUsedPrice3Unenc));
				double lowusedprice3 = data.priceValArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Low Used Price 3: " + lowusedprice3);
				}
				
				myItem.thirdLowestUsedPrice = lowusedprice3;
			}
			if (LowestUsedPrice4Unenc < 63) 
			{
				i = Integer.decode(String.valueOf(LowestUsedPrice4Unenc));
				double lowusedprice4 = data.priceValArray[i];
				
								
				if (logOutput) 
				{
					Log.i("Read", "Low Used Price 4: " + lowusedprice4);
				}
				 
				myItem.fourthLowestUsedPrice = lowusedprice4;
			}
			if (LowestUsedPrice5Unenc < 63) 
			{
				i = Integer.decode(String.valueOf(LowestUsedPrice5Unenc));
				double lowusedprice5 = data.priceValArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Low Used Price 5: " + lowusedprice5);
				}
				 
				myItem.fifthLowestUsedPrice = lowusedprice5;
			}
		
			//Used Price Condition
			if (LowestUsedPriceUnenc != 63) 
			{
				String lowusedcondition = GetConditionCode(LowestUsedCondition1Unenc);
				if (logOutput) {
					Log.i("Read", "Low Used Condition 1: " + lowusedcondition);
				}
				myItem.lowestCondition = lowusedcondition;
			}
			if (LowestUsedPrice2Unenc != 63) 
			{
				String lowusedcondition = GetConditionCode(LowestUsedCondition2Unenc);
				if (logOutput) 
				{
					Log.i("Read", "Low Used Condition 2: " + lowusedcondition);
				}
				
				myItem.secondLowestCondition = lowusedcondition;
			}
			if (LowestUsedPrice3Unenc != 63) 
			{
				String lowusedcondition = GetConditionCode(LowestUsedCondition3Unenc);
				if (logOutput) 
				{
					Log.i("Read", "Low Used Condition 3: " + lowusedcondition);
				}
				
				myItem.thirdLowestCondition = lowusedcondition;
			}
			if (LowestUsedPrice4Unenc != 63) 
			{
				String lowusedcondition = GetConditionCode(LowestUsedCondition4Unenc);
				if (logOutput) 
				{
					Log.i("Read", "Low Used Condition 4: " + lowusedcondition);
				}
				 
				myItem.fourthLowestCondition = lowusedcondition;
			}
			if (LowestUsedPrice5Unenc != 63) 
			{
				String lowusedcondition = GetConditionCode(LowestUsedCondition5Unenc);
				if (logOutput) 
				{
					Log.i("Read", "Low Used Condition 5: " + lowusedcondition);
				}
				 
				myItem.fifthLowestCondition = lowusedcondition;
			}
		}
	
		//Category
		String productgroup = "";
		// Values outside 0 to 6 leave the category as an empty string.
		if (ProductGroupUnenc == 0) 
		{
			productgroup = "Books";
		}
		else if (ProductGroupUnenc == 1) 
		{
			productgroup = "Music";
		}
		else if (ProductGroupUnenc == 2) 
		{
			productgroup = "DVD";
		}
		else if (ProductGroupUnenc == 3) 
		{
			productgroup = "Video";
		}
		else if (ProductGroupUnenc == 4) 
		{
			productgroup = "VideoGames";
		}
		else if (ProductGroupUnenc == 5) 
		{
			productgroup = "Software";
		}
		else if (ProductGroupUnenc == 6) 
		{
			productgroup = "Other";
		}
		
		if (logOutput) 
		{
			Log.i("Read", "Product Group: " + productgroup);
		}
		 
		myItem.category = productgroup;
		
		//Buyer Waiting Price
		if (BuyerWaitingPriceUnenc != 63) 
		{
			if (BuyerWaitingPriceUnenc < 63) 
			{
				String buyerwaitingprice = data.priceArray[BuyerWaitingPriceUnenc];
				if (logOutput) 
				{
					Log.i("Read", "Buyer Waiting Price: " + buyerwaitingprice);
				}
				
			}
			if ((15-BuyerWaitingQuantityUnenc) < 15) 
			{
				i = Integer.decode(String.valueOf((15-BuyerWaitingQuantityUnenc)));
				String totalbuyerwaiting = data.totalRefArray[i];
				
				if (logOutput) 
				{
					Log.i("Read", "Total Buyer Waiting: " + totalbuyerwaiting);
				}
				
			}
			//Get Buyer Waiting Condition
			String bwcond = "A";
			// This mapping runs in the opposite order to GetConditionCode, where 0 is L and 3 is
			// A.
			if (BuyerWaitingConditionUnenc == 0) 
			{
				bwcond = "A";
			} 
			else if (BuyerWaitingConditionUnenc == 1) 
			{
				bwcond = "G";
			} 
			else if (BuyerWaitingConditionUnenc == 2) 
			{
				bwcond = "V";
			} 
			else if (BuyerWaitingConditionUnenc == 3) 
			{
				bwcond = "L";
			} 
			else 
			{
				bwcond = "?";
			}
			
			if (logOutput) 
			{
				Log.i("Read", "Buyer Waiting Condition Code: " + bwcond);
			}
		}
	
		return myItem;
	}
	
	/**
	 * Maps a 2-bit condition: 0 L, 1 V, 2 G, 3 A, anything else "?".
	 */
	private static String GetConditionCode(long cond)
	{
		return (cond == 0) ? "L" : ((cond==1) ? "V" : ((cond==2)?"G":((cond==3)?"A":"?")));
	}

	/**
	 * Binary-searches 10-byte TitlesIndex2 or TitlesIndex3 records by the low 40 bits of their
	 * key. On a match it follows the stored offset into TitlesIndex1, which yields a Titles
	 * position, binding bits and year bits, then extracts the text fields through the header
	 * reader into myItem. Any exception is printed and swallowed.
	 */
	private static void FindTitle(long scanCode, long numberItemsInFile, String file, DataClass data, AmazonItem myItem)
	{
		try
		{ 
			long left;
			long right;
			long middle; 
			long tmpLong1 = 0;
			long code1 = 0;
			FileInputStream fis;
			
						
			fis = new FileInputStream(file);
			fis.getChannel().position(0);
								
			if (scanCode == 0) 
			{
				//Invalid String
				}
			else 
			{
				left = 1;
				right = numberItemsInFile;
				do 
				{
					if (left > right) 
					{
						break;
					}
					
					middle = (left + right) / 2;
					
					fis.getChannel().position((tilesindex2and3RecSize * middle) - tilesindex2and3RecSize);
		
					//Read Code
					fis.read(buf1Titles, 0, maxChars1Titles);
					
					long pos = fis.getChannel().position();
					
					//Move back to the start of the record
					fis.getChannel().position(pos - maxChars1Titles);
					tmpLong1 = Decrypt64(buf1Titles, true);
					code1 = tmpLong1 & 0xFFFFFFFFFFL; //Mask				
												
					if (scanCode > code1) 
					{
						left = middle + 1;
					}
					else if (scanCode < code1) 
					{
						right = middle - 1;
					}
					else 
					{
						//If a match is found move back to that record
						left = middle + 1;
						right = middle - 1;
					}
				}
				while (true);
		
				if (scanCode == code1) //Product Found
				{
					
					//Move Pointer by maximum characters required for Code
					fis.getChannel().position(fis.getChannel().position() + maxChars1Titles);
					
					//Read Index Position2
					fis.read(buf3Titles, 0, maxChars3Titles);
		
					//Decrypt
					short tmpShort = Decrypt16(buf3Titles, true);
		
					//Get Details
					long tmpIndexPosition1 = tmpLong1 >>> 40;
					long tmpIndexPosition2 = (tmpShort & 0xFFFF) >> 6;
					long index1Position = tmpIndexPosition2 | (tmpIndexPosition1 << 10);
					// The low 6 bits of the word become the high part of the binding code.
					long tmpBinding2 = tmpShort & 0x3F;
		
					//Open Index1 file
					FileInputStream fisIndex1 = new FileInputStream(datafileslocation + "TitlesIndex1");
					fisIndex1.getChannel().position(index1Position);
					
					//Read Data
					fisIndex1.read(buf1Titles, 0, maxChars1Titles);
					fisIndex1.read(buf4Titles, 0, maxChars4Titles);
					fisIndex1.close();
		
					//Decrypt
					byte tmpByte = Decrypt8(buf4Titles[0]);
					tmpLong1 = Decrypt64(buf1Titles, true);
		
					//Get Details
					long titleIndexPos = tmpLong1 & 0x3FFFFFFFFL;
					long tmpBinding1 = (tmpLong1 >> 62) & 0x01;
					long tmpPublicationreleasedate1 = (tmpLong1 >> 63) & 0x01;
		
					// bindingCode = bit 62 | (6-bit value << 1), so it can reach 127, but only 0
					// to 75 are looked up.
					long bindingCode = tmpBinding1 | (tmpBinding2 << 1);
					String publicationreleasedate = "";
					long tmpPublicationreleasedate2 = tmpByte & 0xFF;
					// The year is 1600 plus a 9-bit value built from the index byte and bit 63.
					// For example, byte 200 with bit 1 gives 401, so the year is "2001". A value
					// of 0 leaves the year empty.
					if (((tmpPublicationreleasedate2 << 1) | tmpPublicationreleasedate1) != 0) 
						publicationreleasedate = (1600 + ((tmpPublicationreleasedate2 << 1) | tmpPublicationreleasedate1)) + "";
		
					//Get Title from file
					FileInputStream fisTitle = new FileInputStream(datafileslocation + "Titles");
					// The header is read at posTitle, and posTitle then moves to where that read
					// stopped; ExtractValues receives both the tree and that position.
					headerTree = headerReader.ReadHeaderTemp(fisTitle, posTitle);
					posTitle = fisTitle.getChannel().position();
					String[] info = headerReader.ExtractValues(headerTree, fisTitle, titleIndexPos, posTitle);
					fisTitle.close();
					String title = info[0];
					String author = info[1];
					String publisher = info[2];
					String numberofPagesDiscs = info[3];
					String weight = info[4];
					
					System.out.println("Title: " + title);
					System.out.println("Author: " + author);
					System.out.println("Publisher: " + publisher);
					System.out.println("Pages: " + numberofPagesDiscs);
					System.out.println("Weight: " + weight);
					System.out.println("Publication Date: " + publicationreleasedate);
					myItem.title = title;
					myItem.author = author;
					myItem.publisher = publisher;
					myItem.year = publicationreleasedate;
					if (numberofPagesDiscs.length() > 0)
					{
						myItem.pages = Integer.valueOf(numberofPagesDiscs);
					}
					if (weight.length() > 0)
					{
						// The weight text has " pounds" removed before parsing; other text still
						// makes Double.valueOf throw, which the handler below catches.
						myItem.weight = Double.valueOf(weight.replace(" pounds", ""));
					}
					
					if ((bindingCode >= 0) && (bindingCode < 76)) 
					{
						Integer i = Integer.decode(String.valueOf(bindingCode));
						String binding = data.binding[i];
						
						System.out.println("Binding: " + binding);
						myItem.binding = binding;
					}
				}
			}
			fis.close();
		}
		catch (Exception ex)
		{
			System.out.println("TITLES ERROR:: " + ex.getMessage());
		}

	}
	
	/**
	 * Reads 8 bytes little-endian, XORs them with one of two fixed keys, then rotates right by 21
	 * bits for title files or 3 bits for product files. The unsigned shift keeps the rotation free
	 * of sign bits.
	 */
	private static long Decrypt64(byte[] b, boolean isTitle)
    {
		ByteBuffer bb = ByteBuffer.wrap(b);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		long val = bb.getLong(0);
		long retVal;
		if (isTitle)
		{
			long xorCode = 5345232194144706433L;
			val = val ^ xorCode;
			retVal = (val >>> 21) | (val << (64 - 21));
		}
		else
		{
			long xorCode = 0x4A2F245C3DF3BF81L;
			val = val ^ xorCode;
			retVal = (val >>> 3) | (val << (64 - 3));
		}
		 
        return retVal;
    }
	
	/**
	 * Same scheme on 16 bits, rotating by 5 or 3. Masking with 0xFFFF before the unsigned shift
	 * stops the sign extension of the short; the cast then drops the bits above 16.
	 */
	public static short Decrypt16(byte[] b, boolean isTitle)
	{
		ByteBuffer bb = ByteBuffer.wrap(b);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		short val = bb.getShort(0);
		short retVal;
		
		if (isTitle)
		{
			short xorCode = 6274;
			val = (short) (val ^ xorCode);
			retVal = (short) (((val & 0xFFFF) >>> 5)  | (val << (16 - 5)));
		}
		else
		{
			short xorCode = 0x4156;
			val = (short) (val ^ xorCode);
			retVal = (short) (((val & 0xFFFF) >>> 3)  | (val << (16 - 3)));
		}
		
        return retVal;
    }
    
    /**
     * XORs with a fixed byte and rotates right by 3 within 8 bits; the cast to byte discards the
     * higher bits left by the left shift.
     */
    public static byte Decrypt8(byte val)
    {
    	byte xorCode = 67;
        return (byte) ((((val ^ xorCode) & 0xFF) >>> 3) | ((val ^ xorCode) << (8 - 3)));
    }
	
	/**
	 * Consulted by OpenDataFile before the Titles header is read; a false result makes that open
	 * fail.
	 */
	private static boolean CheckIndexFiles()
	{
		return true;
	}

}
