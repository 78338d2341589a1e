/*
 * Grid of bytes stored row by row as bytes[y][x], while every accessor takes x before y; toString
 * prints one row per line.
 */
package util.bytematrix;

public final class ByteMatrix
{
	public final byte[][] bytes;

	public final int height;
    public final int width;
    
    public ByteMatrix(int width, int height)
    {
    	bytes = new byte[height][width]; 
    	this.height = height;
    	this.width = width;
    }
    
    public final byte get(int x, int y)
    {
    	return bytes[y][x];
    }
    
    public final void set(int x, int y, int value)
    {
    	// The value is narrowed to a byte, so 256 stores 0 and 255 reads back as -1.
    	bytes[y][x] = (byte)value;
    }
    
    public final void set(int x, int y, boolean value)
    {
    	bytes[y][x] = (byte)(value ? 1 : 0);
    }

	@Override
	public final String toString()
	{
		StringBuilder localStringBuilder = new StringBuilder(width * 2 * height + 2);
		for (int i = 0;i < height; i++)
		{
			byte[] arrayOfByte = bytes[i];
			for (int j = 0;j < width; j++) 
			{
				int k = arrayOfByte[j];
				// Each cell takes two characters: " 0", " 1", or two spaces for any other value,
				// so a row holding 1 and -1 prints " 1  ".
				switch (k) 
				{
					case 0:
						localStringBuilder.append(" 0");
						break;
						
					case 1:
						localStringBuilder.append(" 1");
						break;
					
					default:
						localStringBuilder.append("  ");
						break;
				}
			}
			localStringBuilder.append('\n');
		}
		return localStringBuilder.toString();
	}
}
