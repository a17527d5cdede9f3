package game.render;

import game.Main;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Holds an image as a flat byte list, four bytes per pixel in R, G, B, A order, row by row.
 */
public final class Texture
{
	private ArrayList pixels = new ArrayList();;
    private int width = 0;
    private int height = 0;

    public Texture() {}
    
    public Texture(String p_path, boolean p_rotateImage, boolean p_flipImage)
    {
    	load(p_path, p_rotateImage, p_flipImage);
    }

    public final void load(String p_path, boolean p_rotateImage, boolean p_flipImage){
		//load the image
		BufferedImage image = null;
		try
    	{
			//find images inside the jar or project folder
			image = ImageIO.read(getClass().getResource("/" + p_path));
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			if(Main.debug){
				System.out.println(p_path + ": Texture Loading Error!");}
			return;
		}
		
		//process the image
		decode(image, p_rotateImage, p_flipImage);
	}

    private void decode(BufferedImage p_image, boolean p_rotateImage, boolean p_flipImage)
    {
      //bit of activity in here to deal with different formats
      int type;
	  // Type 0 is TYPE_CUSTOM, which the BufferedImage constructor rejects, so the copies below
	  // use 4-byte ABGR instead.
	  if((type = p_image.getType()) == 0){type = BufferedImage.TYPE_4BYTE_ABGR;}
			
      // Flipping runs before rotating, so with both flags set the mirrored image is the one
      // rotated.
      if(p_flipImage){
    	  //create a copy and fill with pixels in flipped position
    	  BufferedImage mirror = new BufferedImage(p_image.getWidth(), p_image.getHeight(), type);
		  for(int y=0; y < p_image.getHeight(); y++){
		    for(int x=0; x < p_image.getWidth()  ; x++){
		    	mirror.setRGB(x, y, p_image.getRGB((p_image.getWidth() - x - 1), y));
		    }
		  }
		  p_image = mirror;
      }
      
      if(p_rotateImage){
    	  //create a copy and fill with pixels in rotated position
    	  BufferedImage rotated = new BufferedImage(p_image.getHeight(), p_image.getWidth(), type);
		  for(int x=0; x < p_image.getWidth(); x++){
		    for(int y=0; y < p_image.getHeight(); y++){
		    	rotated.setRGB(p_image.getHeight() - y - 1, p_image.getWidth() - x - 1, p_image.getRGB(x, y));
		    }
		  }
		  p_image = rotated;
      }
      
      //read image data
      width  = p_image.getWidth();
  	  height = p_image.getHeight();
  	  // One packed ARGB int per pixel, row-major, with the scan stride equal to width.
  	  int[] buffer = new int[width * height];
		  
      p_image.getRGB(0, 0, width, height, buffer, 0, width);//get argb values
      
	  //split argb values into r, g, b, a bytes
	  for(int i = 0; i < buffer.length; i++){
		// Each pixel adds four entries, so pixel n starts at index 4n.
		pixels.add((byte)(buffer[i] >> 16));//r
		pixels.add((byte)(buffer[i] >>  8));//g
		pixels.add((byte)(buffer[i]));      //b
		// Alpha values above 127 come back from getPixel as negative bytes.
		pixels.add((byte)(buffer[i] >>> 24));//alpha
	  }
    }//end decode()

    /**
     * Index is 4 * pixel + channel, with channel 0 to 3 meaning R, G, B, A.
     */
    public final byte getPixel(int p_position){return (Byte)pixels.get(p_position);}
    public final int  getWidth()              {return width;}
    public final int  getHeight()             {return height;}
}
