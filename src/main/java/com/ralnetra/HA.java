package com.ralnetra;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class HA 
{
	   //Class data Members ***********************************************************
	    	byte[] byteCodes = new byte[256];
	    	byte[] charCodes = new byte[48];
	    	long index2RecSize = 10;

	        
	     // Buffers for read and write methods         
	        byte[] buf8 = new byte[8];
	        byte[] buf4 = new byte[4];
	        byte[] buf2 = new byte[2];
	        byte[] buf1 = new byte[1]; 
	     	

	 public HA()
	 {
		/* Sets up two byte arrays for converting between a byte
		 * (value 0 to 47) and a character of a character string. */
		 InitByteCodes();
	 }
	 
	 ////////////////////////////////////////////////////////////////////////
	 
	      private void InitByteCodes()
	      {
	    	  // Lower and upper case letters share codes 1 to 26 (for example, 'a' and 'A' both
	    	  // map to 1). Digits continue from 27, so '0' maps to 27 and '9' to 36.
	    	  int iByteCode = 1;
	    	  
	 		byteCodes['a'] = 1;

	 		// initialize ByteCodes
	 		for (int i = 0; i < 256; i++)
	 		{
	 			// This loop clears the whole table, including the 'a' entry set just above, so
	 			// that earlier assignment has no lasting effect.
	 			byteCodes[i] = 0;
	 		}     		
	 		
	 		for (int i = 'a'; i <= 'z'; i++)
	 		{
	 			byteCodes[i] = (byte) iByteCode++;
	 		}
	 		
	 		iByteCode = 1;
	 		
	 		for (int i = 'A'; i <= 'Z'; i++)
	 		{
	 			byteCodes[i] = (byte) iByteCode++;
	 		}
	 		
	 		for (int i = '0'; i <= '9'; i++)
	 		{
	 			byteCodes[i] = (byte) iByteCode++;
	 		}

	 		// decimal 37 to 47
	 		byteCodes[' '] = 37;
	 		byteCodes[':'] = 38;
	 		byteCodes['-'] = 39;
	 		byteCodes['('] = 40;
	 		byteCodes[')'] = 41;
	 		byteCodes['/'] = 42;
	 		byteCodes['\''] = 43;
	 		byteCodes['.'] = 44;
	 		byteCodes['&'] = 45;
	 		byteCodes[','] = 46;
	 		// The zero character maps to 47, the code that ExtractValues treats as a field
	 		// separator.
	 		byteCodes[0] = 47;
	 		
	 		// Setup charCodes
	 		charCodes[0] = '?';
	 		
	 		for (int i = 1; i <= 26; i++)
	 		{
	 			// Code i becomes i + 64, so 1 gives 'A' (65) and 26 gives 'Z'. Decoding yields
	 			// upper case only.
	 			charCodes[i] = (byte) (i + 64);
	 		}
	 		
	 		for (int i = 0; i < 10; i++)
	 		{
	 			// Code 27 gives '0' (48) and code 36 gives '9'.
	 			charCodes[i + 27] = (byte) (i + 48);
	 		}

	 		// decimal 37 to 47
	 		charCodes[37] = ' ';
	 		charCodes[38] = ':';
	 		charCodes[39] = '-';
	 		charCodes[40] = '(';
	 		charCodes[41] = ')';
	 		charCodes[42] = '/';
	 		charCodes[43] = '\''; //"'"
	 		charCodes[44] = '.';
	 		charCodes[45] = '&';
	 		charCodes[46] = ',';
	 		// Code 47 decodes to 0, which ExtractValues reads as the end of a field rather than as
	 		// a character.
	 		charCodes[47] = 0;    		
	      }
	     
	    
	    /**
	     * Function: Decrypt64  
	     * 
	     * <p> Purpose : To decrypt 64 Bit Intergers
	     * <p> Parameters: long value to decrypt
	     * <p> Returned Value: decrypted long value
	     */
	    public long Decrypt64(long val)
	    {
	        // The XOR is applied before the shifts, so the two steps must stay in this order to
	        // match the encoded data. The same holds for the three narrower variants below.
	        long xor = 5345232194144706433L;
	        val = (val ^ xor);
	        return ((val >>> 21) | (val << (64 - 21)));
	    }
	    
	     /**
	     * Function: Decrypt32  
	     * 
	     * <p> Purpose : To decrypt 32 Bit Intergers
	     * <p> Parameters: Integer value to decrypt
	     * <p> Returned Value: decrypted int value
	     */
	    public int Decrypt32(int val)
	    {
	        int xor = 438899802;
	        val = (val ^ xor);
	        return ((val >>> 21) | (val << (32 - 21)));
	    }

	     /**
	     * Function: Decrypt16  
	     * 
	     * <p> Purpose : To decrypt a 16 bit value  
	     * <p> Parameters: short value to decrypt
	     * <p> Returned Value: short decrypted value
	     */
	    public short Decrypt16(short val)
	    {
	        short xor = 6274;
	        val = (short) (val ^ xor);
	        return (short) (((val & 0xFFFF) >>> 5) | (val << (16 - 5)));
	    }

	     /**
	     * Function: Decrypt8  
	     * 
	     * <p> Purpose : To decrypt an 8 bit value   
	     * <p> Parameters: byte to decrypt
	     * <p> Returned Value: byte decrypted value
	     */
	    public byte Decrypt8(byte val)
	    {
	        byte xor = 67;
	        val = (byte) (val ^ xor);
	        return (byte) (((val & 0xFF) >>> 3) | (val << (8 - 3)));
	    }
	    
	    /**
	     * Reads the header from the stream's current position and builds the decoding tree from
	     * its frequency table. The pos argument is not used, and the stream is left just past the
	     * header.
	     */
	    public HTree ReadHeaderTemp(FileInputStream Data, long pos) throws IOException
	    {            
	        FileHeader Header = ReadHeader2(Data);
	        HTree HT = new HTree(Header.FT);
	        return HT;
	    }
	    
	
	    /**
	     * The header layout, in read order: a 1-byte version, an 8-byte encoded size, a 1-byte
	     * ComplementsBits, a 4-byte encoded count, that many encoded bytes, then another 4-byte
	     * encoded count and that many encoded ints. Every multi-byte field is little-endian, and
	     * the order of reads must match the writer exactly.
	     */
	    private FileHeader ReadHeader2(FileInputStream fs) throws IOException
	    {        
	      FrequencyTable FT = new FrequencyTable();
	      byte[] buf8 = new byte[8];
	      byte[] buf4 = new byte[4];
	      byte[] buf1 = new byte[1];
	      
	      fs.read(buf1, 0, 1);
	      byte version = buf1[0];

	      // The decoder works on the raw little-endian value, so the byte order must be set before
	      // getLong and the decode applied afterwards.
	      fs.read(buf8, 0, 8);
	      ByteBuffer bb = ByteBuffer.wrap(buf8); 
	      bb.order(ByteOrder.LITTLE_ENDIAN);        
	      long OriginalSizeUnenc = bb.getLong(0);
	      long OriginalSize = Decrypt64(OriginalSizeUnenc);

	      fs.read(buf1, 0, 1);
	      byte ComplementsBits = buf1[0];
	      
	      fs.read(buf4, 0, 4);
	      bb = ByteBuffer.wrap(buf4); 
	      bb.order(ByteOrder.LITTLE_ENDIAN);
	      // This count sizes the array directly, so a negative result throws
	      // NegativeArraySizeException.
	      int FoundBytesLength = bb.getInt(0);
	      FoundBytesLength = Decrypt32(FoundBytesLength);
	      FT.FoundBytes = new Byte[FoundBytesLength];

	      for (int i = 0; i < FT.FoundBytes.length; i++)
	      {
	    	  fs.read(buf1, 0, 1);
	    	  FT.FoundBytes[i] = Decrypt8(buf1[0]);
	      }
	      
	      fs.read(buf4, 0, 4);
	      bb = ByteBuffer.wrap(buf4); 
	      bb.order(ByteOrder.LITTLE_ENDIAN);
	      // This length is read independently of FoundBytes. HTree indexes Frequency by FoundBytes
	      // position, so it must be at least as long as FoundBytes.
	      int FrequencyLength = bb.getInt(0);
	      FrequencyLength = Decrypt32(FrequencyLength);
	      FT.Frequency = new int[FrequencyLength];
	      
	      for (int i = 0; i < FrequencyLength; i++)
	      {
		      fs.read(buf4, 0, 4);
		      bb = ByteBuffer.wrap(buf4); 
		      bb.order(ByteOrder.LITTLE_ENDIAN);
		      FT.Frequency[i] = bb.getInt(0);
		      FT.Frequency[i] = Decrypt32(FT.Frequency[i]);
	      }
	      
	      // The key is always 0 here, because this header format stores no key field.
	      FileHeader Header = new FileHeader(version, FT, OriginalSize, ComplementsBits, (short)0);
	    return Header;
	    }

    /**
     * Function: ExtractValues  
     * 
     * <p> Purpose : To extract in string format five values of a record, separated by
     * 			zero characters in the decompressed data.
     * <p> Parameters: HTree (the huffman tree), Data (the file being decompressed),
     * 			posMin (bit offset of the record), pos (byte offset the bit offset is relative to)
     * <p> Returned Value: A string array of values
     */
    public String[] ExtractValues(HTree HT, FileInputStream Data, long posMin, long pos) throws Exception 
    {
        // The record is read as five zero-separated fields. The fifth field is a number in tenths
        // that is turned into a price.
        String[] ret = new String[5];

        int countbit = 0;
        BitsStack Stack = new BitsStack();
        
        // posMin is a bit offset from pos. For example, with posMin 19 and pos 100, reading starts
        // at byte 102 and the first 3 bits (19 % 8) are skipped.
        pos = pos + posMin / 8;

        short bitOffsetMin = (short)(posMin % 8);
        Data.getChannel().position(pos);
        // FillStack loads all 8 bits, and PopFlag hands them out least significant bit first. The
        // skip loop below therefore drops the low bits of the first byte.
        Stack.FillStack((byte) Data.read());

        while (bitOffsetMin > 0)
        {
            Stack.PopFlag();
            bitOffsetMin--;
            countbit++;
        }

        TreeNode TempNode;
        int count0 = 0;
        ret[0] = "";
        ret[1] = "";
        ret[2] = "";
        ret[3] = "";
        ret[4] = "";
        int tmpcount = 0;

        while (true)
        {
        	// give up after 500 decoded characters
        	tmpcount++;
    		// This caps the loop at 499 decoded characters, so a record without five separators
    		// cannot loop forever. When the cap is hit, only ret[0] is replaced.
    		if (tmpcount == 500)
    		{
    			ret[0] = "Title Info Unavailable";
    			break;
    		}
    		
    		TempNode = HT.RootNode;

            // get a char
            while (TempNode.Lson != null && TempNode.Rson != null)
            {
            		if (Stack.IsEmpty()) {
            			byte dataByte = (byte) Data.read();
            			Stack.FillStack(dataByte);
            		}
                if (Stack.PopFlag())
                {
                    TempNode = TempNode.Lson;
                }
                else
                {
                    TempNode = TempNode.Rson;
                }
                countbit++;
            }
            
            // ByteValue indexes charCodes, so a value outside 0 to 47 throws
            // ArrayIndexOutOfBoundsException.
            if (charCodes[TempNode.ByteValue] != 0)
            {
            	if (count0 == 0)
                {
            	   ret[0] = ret[0] + (char) charCodes[TempNode.ByteValue];
                }
            	else if (count0 == 1)
            	{
            		ret[1] = ret[1] + (char) charCodes[TempNode.ByteValue];
            	}
            	else if (count0 == 2)
            	{
            		ret[2] = ret[2] + (char) charCodes[TempNode.ByteValue];
            	}
            	else if (count0 == 3)
            	{
            		ret[3] = ret[3] + (char) charCodes[TempNode.ByteValue];
            	}
            	else if (count0 == 4)
            	{
            		ret[4] = ret[4] + (char) charCodes[TempNode.ByteValue];
            	}
           }
            else
            {
                count0++;
            }
            
            // For example, a fifth field of "125" becomes "12.5 pounds". A field that is not
            // numeric makes Double.valueOf throw.
            if (count0 == 5)
            {
            	if (ret[4] != "")
            	{
            		ret[4] = String.valueOf(Double.valueOf(ret[4]) / 10) + " pounds";
            	}
            	return ret;
            }


        }
        
        return ret;
    }
    
	
	public class FileHeader implements Serializable{
	
	private static final long serialVersionUID = 1L;
		public byte version;
	    public FrequencyTable FT;
	    public long OriginalSize;
	    public byte ComplementsBits;
	    public short Key;
	
	    public FileHeader(Byte ver, FrequencyTable T, long OrgSize, byte BitsToFill, short PasswordKey)
	    {
	        version = ver;
	        FT = T;
	        OriginalSize = OrgSize;
	        ComplementsBits = BitsToFill;
	        Key = PasswordKey;
	    }
	
	}
	
	/// <summary>
	    /// Internal storage of the found bytes and there corrisponding frequency
	    /// </summary>
	public class FrequencyTable implements Serializable{
	
	    /// <summary>
	    /// Byte values found eg: 1,6,7,10
	    /// </summary>
	   public Byte[] FoundBytes;
	    /// <summary>
	    /// Frequency of found bytes eg: FoundBytes[1] occured 1111 times in data.
	    /// </summary>
	   public int[] Frequency;
	
	}
	
	public class HTree
	{	    
	    private ArrayList OrphanNodes = new ArrayList();
	
	    public FrequencyTable FT;
	    public TreeNode[] Leafs;
	    public TreeNode RootNode;
	
	    /// <summary>
	    /// Builds a pre-caculated huffman tree
	    /// </summary>
	    /// <param name="FT">Frequency table</param>
	    public HTree(FrequencyTable fT)
	    {
	    	int i;
	        // This is cast to short, so more than 32767 found bytes would wrap around.
	        short Length = (short) fT.FoundBytes.length;
	
	        FT = fT;
	
	        Leafs = new TreeNode[Length];
	
	        if (Length > 1)
	        {
	            for (i = 0; i < Length; i++)
	            {
	                Leafs[i] = new TreeNode();
	                Leafs[i].ByteValue = FT.FoundBytes[i];
	                Leafs[i].Value = FT.Frequency[i];
	            }
	            OrphanNodes.addAll(Arrays.asList(Leafs));
	            RootNode = BuildTree();
	        }
	        else
	        {
	            // When only one byte value exists, both children point to the same leaf. The
	            // decode loop needs both children to be non-null, so every symbol then takes
	            // exactly one bit.
	            TreeNode TempNode = new TreeNode();
	            TempNode.ByteValue = FT.FoundBytes[0];
	            TempNode.Value = FT.Frequency[0];
	            RootNode = new TreeNode();
	            RootNode.Rson = TempNode;
	            RootNode.Lson = TempNode;
	        }
	        // The orphan list is only needed while the tree is being built.
	        OrphanNodes.clear();
	        OrphanNodes = null;
	    }
	
	    /// <summary>
	    /// Builds a huffman tree from the orphan nodes
	    /// </summary>
	    private TreeNode BuildTree()
	    {
	        TreeNode small = null;
	        TreeNode smaller = null;
	        TreeNode NewParentNode = null;

	        while (OrphanNodes.size() > 1)
	        {
	            // ### Pick out the two nodes with the lowest frequencies from list
	            TreeNode[] picks = FindSmallestOrphanNodes();
	            smaller = picks[0];
	            small = picks[1];

	            // ### Now make left son the smallest node and right son the next smallest node
	            NewParentNode = new TreeNode();
	            // The parent's weight is the sum of its two children's weights, as in Huffman
	            // coding.
	            NewParentNode.Value = small.Value + smaller.Value;
	            NewParentNode.Lson = smaller;
	            NewParentNode.Rson = small;
	            small.Parent = NewParentNode;
	            smaller.Parent = NewParentNode;

	            // ### Now make this new tree node an orphan
	            OrphanNodes.add(NewParentNode);
	        }
	        return NewParentNode;
	    }

	    /// <summary>
	    /// finds the smallest orphans nodes
	    /// </summary>
	    private TreeNode[] FindSmallestOrphanNodes()
	    {
	        // ### Pick out the two nodes with the lowest frequencies from list
	        TreeNode TempNode;
	        long l = Long.MAX_VALUE;
	        long Tempvalue = l;
	        int j = 0;
	        int ArrSize = OrphanNodes.size() - 1;
	
	        // ## Parse from top down to look for orphan nodes
	        for (int i = ArrSize; i != -1; i--)
	        {
	        	TempNode = (TreeNode) OrphanNodes.get(i);
	        	if (TempNode.Value < Tempvalue)
	            {
	                Tempvalue = TempNode.Value;
	                j = i;
	            }
	        }
	
	        // The first pick is removed before the second scan, so the same node cannot be chosen
	        // twice. ArrSize is reduced to match the shorter list.
	        TreeNode Smallest = (TreeNode) OrphanNodes.remove(j);
	        ArrSize--;
	
	        Tempvalue = l; // ## Reset Confimation Value Lower
	        for (int i = ArrSize; i > -1; i--)
	        { // ## Parse from top down to look for orphan nodes
	        	TempNode = (TreeNode) OrphanNodes.get(i);
	            if (TempNode.Value < Tempvalue)
	            {
	                Tempvalue = TempNode.Value;
	                j = i;
	            }
	        }
	        TreeNode Small = (TreeNode) OrphanNodes.remove(j);
	        return new TreeNode[] { Smallest, Small };
	    }
	}
	
	/// <summary>
	    /// Helps us build tree Nodes 
	    /// </summary>
	    public class TreeNode
	    {
	        public Byte ByteValue;
	        public long Value;
	        public TreeNode Lson = null;
	        public TreeNode Rson = null;
	        public TreeNode Parent = null;
	    }
	
	 /// <summary>
	    /// BitStack implementation for the purpose of encoding and decoding compressed files.
	    /// </summary>
	public class BitsStack 
	{
	    /// <summary>
	    /// Contains the number of bits in stack
	    /// </summary>
	    private byte Amount;
	    /// <summary>
	    /// Contains all binary character values of the current character code.
	    /// </summary>
	    public Byte Container;
	
	    /// <summary>
	    /// Tells if the stack is full or not.
	    /// </summary>
	    /// <returns>True is stack is full, false if other</returns>
	    public boolean IsFull()
	    {
	        return 8 == Amount;
	    }
	
	    /// <summary>
	    /// Tells if stack is empty
	    /// </summary>
	    /// <returns>True if empty or false if other</returns>
	    public boolean IsEmpty()
	    {
	        return 0 == Amount;
	    }
	
	
	
	    /// <summary>
	    /// Gives the number of bits in stack
	    /// </summary>
	    /// <returns>number stored in stack</returns>
	    public Byte NumOfBits()
	    {
	        return Amount;
	    }
	
	    /// <summary>
	    /// Empties contents of stack.
	    /// </summary>
	    public void Empty()
	    {
	        Container = 0;
	        Amount = 0;
	    }
	
	    /// <summary>
	    /// Pushes a binary flag into stack
	    /// </summary>
	    /// <param name="Flag">Sets Stack with Flag</param>
	    public void PushFlag(boolean Flag) throws Exception
	    {
	        if (8 == Amount)
	        {
	            throw new Exception("Stack is full");
	        }

	        // Each push shifts right and sets bit 7. After 8 pushes, the first flag pushed sits in
	        // bit 0 and is the first one popped.
	        Container = (byte) (Container >> 1);

	        if (Flag)
	        {
	            Container = (byte) (Container | 0x80); // 1000 0000
	        }

	        Amount++;
	        return;
	    }

	    /// <summary>
	    /// Pop a binary flag from stack
	    /// </summary>
	    /// <returns></returns>
	    public boolean PopFlag() throws Exception
	    {
	        boolean result;
	
	        if (0 == Amount)
	        {
	            throw new Exception("Stack is empty");
	        }
	       
	        result = ((Container & 0x01) != 0);
	        Amount--;

	        // This is a signed shift, so high bits copy the sign. Amount, not the contents of
	        // Container, decides when the stack is empty.
	        Container = (byte) (Container >> 1);

	        return result;
	    }

	    /// <summary>
	    /// Fill stack with a byte.
	    /// </summary>
	    /// <param name="Data">Byte value to insert into stack</param>
	    /// <remarks>Fill in LSB format; E.g. 10101010 reads from right to left.</remarks>
	    public void FillStack(Byte Data)
	    {
	    	
	    	Container = Data;
	        // This overwrites any bits not yet popped, so callers refill only when IsEmpty is
	        // true.
	        Amount = 8;
	        return;
	    }


	}

}
