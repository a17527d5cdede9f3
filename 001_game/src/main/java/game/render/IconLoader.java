/*
 * Reads an image from the classpath and turns it into square window-icon pixel buffers sized for
 * the running platform. loadIcons picks the sizes from os.name, and scaleToIcon fits the image
 * into each transparent square before toByteBuffer converts it to RGBA bytes.
 */
package game.render;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class IconLoader
{
	public static ByteBuffer[] loadIcons(String p_path)
	{
		BufferedImage image = null;
		try {
			image = ImageIO.read(IconLoader.class.getResource("/" + p_path));
		}
		catch(IOException ioe){ioe.printStackTrace();}
		
		String os = System.getProperty("os.name");
		os = os.toUpperCase();
		
		ByteBuffer[] icons;
		// The name is matched upper-cased. Windows gets 16 and 32 pixel icons, Mac gets one 128
		// pixel icon, and any other system gets one at 32.
		if(os.contains("WIN"))
		{
			icons = new ByteBuffer[2];
			icons[0] = scaleToIcon(image, 16);
			icons[1] = scaleToIcon(image, 32);
		}
		else if(os.contains("MAC"))
		{
			icons = new ByteBuffer[1];
			icons[0] = scaleToIcon(image, 128);
		}
		else
		{
			icons = new ByteBuffer[1];
			icons[0] = scaleToIcon(image, 32);
		}
		return icons;
	}
	
	private static ByteBuffer scaleToIcon(BufferedImage p_image, int p_size)
	{
		BufferedImage icon = new BufferedImage(p_size, p_size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = icon.createGraphics();
		
		//upscaling uses whole-number factors only
		double ratio =
			p_image.getWidth() > icon.getWidth() ?
			icon.getWidth() / (double)p_image.getWidth() :
				icon.getWidth() / p_image.getWidth();
		
		double heightRatio =
			p_image.getHeight() > icon.getHeight() ?
			icon.getHeight() / (double)p_image.getHeight() :
			icon.getHeight() / p_image.getHeight();
		
		// Taking the smaller ratio keeps the aspect and fits both sides: a 64 by 32 image at size
		// 16 gets 0.25 and is drawn 16 by 8 at y = 4.
		if(heightRatio < ratio) ratio = heightRatio;
		
		double width = p_image.getWidth() * ratio;
		double height = p_image.getHeight() * ratio;
		double x = (icon.getWidth()  - width)  / 2;
		double y = (icon.getHeight() - height) / 2;
		g.drawImage(p_image, (int)x, (int)y, (int)width, (int)height, null);
		g.dispose();
		return toByteBuffer(icon);
	}
	
	private static ByteBuffer toByteBuffer(BufferedImage p_image)
	{
		byte[] bytes = new byte[p_image.getWidth() * p_image.getHeight() * 4];
		int offset = 0;
		for(int y=0; y < p_image.getHeight(); y++)
		{
			for(int x=0; x < p_image.getWidth(); x++)
			{
				int pixel = p_image.getRGB(x, y);
				// Reorders each ARGB int into R, G, B, A bytes, row by row from the top.
				bytes[offset]   = (byte) ((pixel << 8) >> 24);
				bytes[offset+1] = (byte) ((pixel << 16) >> 24);
				bytes[offset+2] = (byte) (pixel);
				bytes[offset+3] = (byte) ((pixel >> 24));
				offset += 4;
			}
		}
		return ByteBuffer.wrap(bytes);
	}
}
