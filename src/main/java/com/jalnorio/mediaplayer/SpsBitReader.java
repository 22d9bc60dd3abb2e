/*
 * Reads the width and height from an H.264 sequence parameter set. Every field is walked in order
 * because each Exp-Golomb value has a variable length. Fields before the size are read only to
 * advance the position, and null data leaves the defaults in place.
 */
package com.jalnorio.mediaplayer;

class SpsBitReader extends BitReader
{
	int width = 1080;
	int height = 1920;
	
	SpsBitReader(byte[] packet)
	{
		super(packet);
		parseSafely();
	}

	@Override
	void parse()
	{
		if(data == null)
			return;

		// nal unit
		readBits(8);
		
		// profile idc
		int profile_idc = readBits(8);
		
		// rbsp flags
		readBits(1);
		readBits(1);
		readBits(1);
		readBits(1);
		readBits(1);
		readBits(3);

		// level idc
		readBits(8);

		readUnsignedExpGolomb();
		
		// Only these profiles carry chroma format, bit depth and scaling matrices ahead of the
		// frame fields.
		if(profile_idc == 100 || profile_idc == 110 || profile_idc == 122 ||
			profile_idc == 244 || profile_idc == 44 || profile_idc == 83 ||
			profile_idc == 86 || profile_idc == 118)
		{
			int chroma_format_idc = readUnsignedExpGolomb();
			if(chroma_format_idc == 3)
				readBits(1);
			readUnsignedExpGolomb();
			readUnsignedExpGolomb();
			readBits(1);
			
			if(readBits(1) > 0)
			{
				// Chroma format 3 carries twelve lists instead of eight. The first six are 4x4
				// lists of 16 values, and the rest are 8x8 lists of 64.
				int lists = chroma_format_idc != 3 ? 8 : 12;
				for (int i = 0; i < lists; i++)
					if(readBits(1) > 0)
						skipScalingList(i < 6 ? 16 : 64);
			}
		}

		readUnsignedExpGolomb();
		int pic_order_cnt_type = readUnsignedExpGolomb();

		if(pic_order_cnt_type == 0)
		{
			readUnsignedExpGolomb();
		}
		else if(pic_order_cnt_type == 1)
		{
			readBits(1);
			readSignedExpGolomb();
			readSignedExpGolomb();
			int max = readUnsignedExpGolomb();
			for(int i = 0; i <  max; i++)
				readSignedExpGolomb();
		}

		readUnsignedExpGolomb();
		readBits(1);
		
		int pic_width_in_mbs_minus1 = readUnsignedExpGolomb();
		int pic_height_in_map_units_minus1 = readUnsignedExpGolomb();

		int frame_mbs_only_flag = readBits(1);
		if(frame_mbs_only_flag == 0)
			readBits(1);

		readBits(1);

		int frame_crop_left_offset = 0;
		int frame_crop_right_offset = 0;
		int frame_crop_top_offset = 0;
		int frame_crop_bottom_offset = 0;

		if(readBits(1) > 0)
		{
			frame_crop_left_offset = readUnsignedExpGolomb();
			frame_crop_right_offset = readUnsignedExpGolomb();
			frame_crop_top_offset = readUnsignedExpGolomb();
			frame_crop_bottom_offset = readUnsignedExpGolomb();
		}

		// Width is the macroblock count times 16, less two pixels per crop unit; 120 macroblocks
		// give 1920. For height, 68 map units with frame_mbs_only set give 1088, and a bottom crop
		// of 4 leaves 1080. Interlaced streams double the map-unit count.
		width = ((pic_width_in_mbs_minus1 +1) * 16) - frame_crop_left_offset * 2 - frame_crop_right_offset * 2;
		height = ((2 - frame_mbs_only_flag) * (pic_height_in_map_units_minus1 +1) * 16) - (frame_crop_top_offset * 2) - (frame_crop_bottom_offset * 2);
	}

	private void skipScalingList(int size)
	{
		int lastScale = 8;
		int nextScale = 8;
		for(int j = 0; j < size; j++)
		{
			// Once a delta brings nextScale to 0, the remaining entries keep lastScale and read no
			// more bits.
			if(nextScale != 0)
				nextScale = (lastScale + readSignedExpGolomb() + 256) % 256;
			lastScale = nextScale == 0 ? lastScale : nextScale;
		}
	}

	private int readExpGolomb(boolean signed)
	{
		int leadingZeroBits = 0;

		// For the code 00111, there are two leading zeros, the next bits 1 and 1 build 7, and
		// subtracting 1 gives 6.
		while(readBit() == 0)
		{
			leadingZeroBits++;
		}

		int bits = 1;

		for(int i = 0; i < leadingZeroBits; i++)
			bits = (bits << 1) + readBit();

		bits -= 1;

		// Signed values map code 1 to 1, code 2 to -1 and code 3 to 2.
		return signed ? ((bits + 1) / 2) * (bits % 2 == 0 ? -1 : 1) : bits;
	}

	private int readUnsignedExpGolomb()
	{
		return readExpGolomb(false);
	}
	
	private int readSignedExpGolomb()
	{
		return readExpGolomb(true);
	}
}
