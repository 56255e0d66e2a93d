/*
 * Scores how closely the M3G renderer's texture filtering matches a software reference. Each score
 * method loads a scene, puts a random noise texture on the mesh with user ID 140010, renders into
 * an off-screen image, then recomputes every pixel with filterPixel and accumulates per-pixel
 * colour error into a 0–100 percentage. colorThreshold sets how large a channel difference the
 * display's colour depth tolerates, and filterPixel recurses once to blend two mip levels using
 * cubicWeight.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

public class M3GCheckFilterMini 
{
	/**
	 * Garbage collection runs before and after the width*height pixel array is allocated.
	 */
	private static Image createNoiseImage(int width, int height)
	{
		System.gc();

		int[] pixels = new int[width * height];
		Random r = new Random();
		for(int i = 0; i < height; i++)
		{
			for(int j = 0; j < width; j++)
			{
				// OR-ing in 0xFF000000 forces full alpha, and the low 24 bits are random RGB.
				pixels[i * width + j] = 0xFF000000 | r.nextInt();
			}
		}
		Image result = Image.createRGBImage(pixels, width, height, true);
		System.gc();

		return result;
	}
	/**
	 * Samples the row-major ARGB texel array tex at normalised u and v; a mip level n is emulated
	 * by averaging aligned 2^n by 2^n texel blocks, and the result is an opaque packed RGB int.
	 */
	private static int filterPixel(float u, float v, float realMipLevel, int mipLevel, 
								   int[] tex, int texW, int texH, int mipMapFilter, int texelFilter)
	{
		int[] xCoords = null;
		int[] yCoords = null;
		float[] weights = null;

		int realTexW = texW;

		int lowerMipLevel = mipLevel;
		int upperMipLevel = mipLevel;

		// Adjust target mip level.
		if(mipMapFilter == Texture2D.FILTER_LINEAR)
		{
			// Halves realTexW until it drops below realMipLevel, so lower and upper levels bracket
			// the target. For realMipLevel 96 and texW 128: 96 <= 128 gives 64 with levels 0 and
			// 1, then 96 <= 64 stops.
			while(realMipLevel <= realTexW)
			{
				realTexW /= 2;
				upperMipLevel++;
				lowerMipLevel = upperMipLevel - 1;
			}
		}
		else if(mipMapFilter == Texture2D.FILTER_NEAREST)
		{
			// Halves while the half size is closer to the target; for target 40 and width 128,
			// 128→64→32 gives level 2. Both levels stay equal, so no blending follows; BASE_LEVEL
			// skips both loops.
			while(Math.abs(realTexW/2 - realMipLevel) < Math.abs(realTexW - realMipLevel))
			{
				realTexW /= 2;
				lowerMipLevel++;
				upperMipLevel++;
			}
		}

		// Texels used for filtering.

		if(texelFilter == Texture2D.FILTER_LINEAR)
		{
			xCoords = new int[4];
			yCoords = new int[4];
			weights = new float[4];
			
			// Fractional position used for the bilinear weights.
			float xCenter = u * texW + 1.0f;
			float yCenter = v * texH + 1.0f;

			int xs = (int)(u * texW + 0.5f);
			int ys = (int)(v * texH + 0.5f);

			float lambdaX = xCenter - xs - 0.5f;
			float lambdaY = yCenter - ys - 0.5f;

			float lambdaX_px = (1.0f - lambdaX); 
			float lambdaY_py = (1.0f - lambdaY); 

			// Index order is 0=(x0,y0), 1=(x1,y0), 2=(x0,y1), 3=(x1,y1); a negative offset such as
			// v*texH = 0.3 wraps to row texH-1, and the modulo wraps past the far edge.
			yCoords[0] = (int)(v * texH - 0.5f) % texH;
			if((v * texH - 0.5f) < 0)
				yCoords[0] = texH - 1;
			yCoords[1] = yCoords[0];
			
			yCoords[2] = (int)(v * texH + 0.5f) % texH;
			yCoords[3] = yCoords[2];
			
			xCoords[0] = (int)(u * texW - 0.5f) % texW;
			if((u * texW - 0.5f) < 0)
				xCoords[0] = texW - 1;
			xCoords[2] = xCoords[0];
			
			xCoords[1] = (int)(u * texW + 0.5f) % texW;
			xCoords[3] = xCoords[1];

			weights[3] = lambdaX * lambdaY;
			weights[2] = lambdaX_px * lambdaY;
			weights[1] = lambdaX * lambdaY_py;
			weights[0] = lambdaX_px * lambdaY_py;
		}
		else
		{
			xCoords = new int[1];
			yCoords = new int[1];
			weights = new float[1];
			weights[0] = 1.0f;

			// Nearest filtering truncates to the containing texel and wraps with the modulo.
			yCoords[0] = ((int)(v * texH)) % texH;
			xCoords[0] = ((int)(u * texW)) % texW;
		}

		// Block side length is 2^lowerMipLevel, which is 1 at the base level.
		int currentMipLevel = 1;
		for(int i = 0; i < lowerMipLevel; i++)
			currentMipLevel *= 2;

		float rfinal = 0, gfinal = 0, bfinal = 0;
		float totalWeight = 0;
		for(int i = 0; i < xCoords.length; i++)
		{
			// Snaps each coordinate down to a multiple of the block size so the loops below
			// average one aligned block.
			yCoords[i] = yCoords[i] / currentMipLevel * currentMipLevel;
			xCoords[i] = xCoords[i] / currentMipLevel * currentMipLevel;

			float r = 0, g = 0, b = 0;
			for(int yy = yCoords[i]; yy < yCoords[i] + currentMipLevel; yy++)
			{
				for(int xx = xCoords[i]; xx < xCoords[i] + currentMipLevel; xx++)
				{
					int tmpColor = tex[yy * texW + xx];
					r += ((tmpColor & 0x00FF0000) >> 16);
					g += ((tmpColor & 0x0000FF00) >> 8);
					b += ((tmpColor & 0x000000FF));
					
				}
			}
			rfinal += r * weights[i];
			gfinal += g * weights[i];
			bfinal += b * weights[i];
			// Multiplying by the block area turns the summed block colours into a weighted mean;
			// at level 0 the four bilinear weights sum to 1.
			totalWeight += weights[i] * currentMipLevel * currentMipLevel;
		}
		
		rfinal /= totalWeight;
		gfinal /= totalWeight;
		bfinal /= totalWeight;
		
		if(upperMipLevel != lowerMipLevel)
		{
			// The upper level is filtered with BASE_LEVEL so the recursion does not readjust
			// levels; cubicWeight(realMipLevel/realTexW) weights the lower level and the rest goes
			// to the upper.
			int tmpColor = filterPixel(u, v, realMipLevel, upperMipLevel, tex, texW, texH, Texture2D.FILTER_BASE_LEVEL, texelFilter);
			float upperR = ((tmpColor & 0x00FF0000) >> 16);
			float upperG = ((tmpColor & 0x0000FF00) >> 8);
			float upperB = ((tmpColor & 0x000000FF));
			
			float coeff = cubicWeight(realMipLevel / realTexW);
			rfinal = rfinal * coeff + upperR * (1 - coeff);
			gfinal = gfinal * coeff + upperG * (1 - coeff);
			bfinal = bfinal * coeff + upperB * (1 - coeff);
 		}

		// The channels sum to at most 0xFFFFFF, so subtracting 2^24 sets the top byte to 0xFF in
		// two's complement.
		return (((int)rfinal << 16) & 0x00FF0000) + (((int)gfinal << 8) & 0x0000FF00) + ((int)bfinal & 0x000000FF) - 16777216;
	}

	/**
	 * Uses an 8x8 noise image inside the mesh's loaded texture at 128x128; the reference assumes
	 * bilinear texel filtering at the base level.
	 */
	public static int computeFilterScore()
	{
		float diffThreshold = colorThreshold();
		
		Object3D[] objects = loadObjects("/res/M3G/LowLevel/filter.m3g");
		
		World world = (World)objects[0];
		Mesh plane = (Mesh)findObjectById(140010, objects);
		
		Image noise = createNoiseImage(8, 8);

		plane.getAppearance(0).getTexture(0).setImage(new Image2D(Image2D.RGB, noise));

		Image image = Image.createImage(128, 128);

		Graphics g = image.getGraphics();

		Graphics3D g3d = Graphics3D.getInstance();

		g3d.bindTarget(g);
		g3d.render(world);
		g3d.releaseTarget();

		int width  = image.getWidth();
		int height = image.getHeight();

		int[] realImage = null;

		int[] correctTexture = null;

		int texWidth = 0;
		int texHeight = 0;

		// Read back the noise texture pixels.

		texWidth  = noise.getWidth();
		texHeight = noise.getHeight();

		correctTexture = new int[texWidth * texHeight];
		noise.getRGB(correctTexture, 0, texWidth, 0, 0, texWidth, texHeight);

		// Inicialize pixel arrays:

		realImage = new int[width * height];

		image.getRGB(realImage, 0, width, 0, 0, width, height);

		float error = 0;
		for(int y = 0; y < height; y++)
		{
			for(int x = 0; x < width; x++)
			{
				float u = (x + 0.5f) / width;
				float v = (y + 0.5f) / height;

				int mipLevel = 0;
				float w = width;

				int texelFilter = Texture2D.FILTER_LINEAR;
				int mipMapFilter = Texture2D.FILTER_BASE_LEVEL;

				int resultPixel = filterPixel(u, v, w, mipLevel, correctTexture, texWidth, texHeight, mipMapFilter, texelFilter);
				float rfinal = (resultPixel & 0x00FF0000) >> 16;
				float gfinal = (resultPixel & 0x0000FF00) >> 8;
				float bfinal = (resultPixel & 0x000000FF);

				// Rendered rows run opposite to v, so reference row y is compared with image row
				// height-1-y.
				float bdiff = Math.abs(bfinal - (realImage[(height-1-y) * width + x] & 0x000000FF));
				float gdiff = Math.abs(gfinal - ((realImage[(height-1-y) * width + x] & 0x0000FF00) >> 8));
				float rdiff = Math.abs(rfinal - ((realImage[(height-1-y) * width + x] & 0x00FF0000) >> 16));

				// A pixel counts as exact only when all three channels are under the threshold;
				// one larger channel keeps all three differences.
				if((rdiff < diffThreshold) && (gdiff < diffThreshold) && (bdiff < diffThreshold))
				{
					rdiff = 0;
					gdiff = 0;
					bdiff = 0;
				}
								
				if((rdiff > 0) || (gdiff > 0) || (bdiff > 0))
				{
					// Per-pixel error is 1 minus the product of the channel agreements; an r
					// difference of 51 alone gives 1 - 0.8 = 0.2.
					error += 1.0f - (1.0f - rdiff / 255.0f) * (1.0f - gdiff / 255.0f) * (1.0f - bdiff / 255.0f);
				}

				realImage[(height-1-y) * width + x] = resultPixel;
			}
		}

		// Mean error becomes a percentage subtracted from 100, rounded half up before truncation:
		// 97.6 becomes 98.6, which returns 98.
		error = (100.0f - ((error * 100) / (width * height)));
		if(error % 1 >= 0.5f)
		{
			error += 1;
		}
		return (int)error;
	}
	/**
	 * Builds its own 128x128 texture with linear texel and mipmap filtering and REPLACE blending,
	 * rendered at 96x96. The reference targets 96 against 128, so levels 0 and 1 are blended with
	 * cubicWeight(1.5), about 0.586, on level 0.
	 */
	public static int computeTexturedFilterScore()
	{
		float diffThreshold = colorThreshold();
		
		Object3D[] objects = loadObjects("/res/M3G/LowLevel/filter.m3g");
		
		World world = (World)objects[0];
		Mesh plane = (Mesh)findObjectById(140010, objects);
		
		Image noise = createNoiseImage(128, 128);

		Texture2D texture = new Texture2D(new Image2D(Image2D.RGB, noise));
		texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture.setBlending(Texture2D.FUNC_REPLACE);
		
		plane.getAppearance(0).setTexture(0, texture);

		Image image = Image.createImage(96, 96);

		Graphics g = image.getGraphics();

		Graphics3D g3d = Graphics3D.getInstance();

		g3d.bindTarget(g);
		g3d.render(world);
		g3d.releaseTarget();

		int width  = image.getWidth();
		int height = image.getHeight();

		int[] realImage = null;

		int[] correctTexture = null;

		int texWidth = 0;
		int texHeight = 0;

		// Read back the noise texture pixels.

		texWidth  = noise.getWidth();
		texHeight = noise.getHeight();

		correctTexture = new int[texWidth * texHeight];
		noise.getRGB(correctTexture, 0, texWidth, 0, 0, texWidth, texHeight);

		// Inicialize pixel arrays:

		realImage = new int[width * height];

		image.getRGB(realImage, 0, width, 0, 0, width, height);

		float error = 0;
		for(int y = 0; y < height; y++)
		{
			for(int x = 0; x < width; x++)
			{
				float u = (x + 0.5f) / width;
				float v = (y + 0.5f) / height;

				int mipLevel = 0;
				float w = width;

				int texelFilter = Texture2D.FILTER_LINEAR;
				int mipMapFilter = Texture2D.FILTER_LINEAR;

				int resultPixel = filterPixel(u, v, w, mipLevel, correctTexture, texWidth, texHeight, mipMapFilter, texelFilter);
				float rfinal = (resultPixel & 0x00FF0000) >> 16;
				float gfinal = (resultPixel & 0x0000FF00) >> 8;
				float bfinal = (resultPixel & 0x000000FF);

				float bdiff = Math.abs(bfinal - (realImage[(height-1-y) * width + x] & 0x000000FF));
				float gdiff = Math.abs(gfinal - ((realImage[(height-1-y) * width + x] & 0x0000FF00) >> 8));
				float rdiff = Math.abs(rfinal - ((realImage[(height-1-y) * width + x] & 0x00FF0000) >> 16));


				if((rdiff < diffThreshold) && (gdiff < diffThreshold) && (bdiff < diffThreshold))
				{
					rdiff = 0;
					gdiff = 0;
					bdiff = 0;
				}
								
				if((rdiff > 0) || (gdiff > 0) || (bdiff > 0))
				{
					rdiff /= 255f;
					gdiff /= 255f;
					bdiff /= 255f;
					
					error += 1.0f - (1.0f - rdiff) * (1.0f - gdiff) * (1.0f - bdiff);
				}

				realImage[(height-1-y) * width + x] = resultPixel;
			}
		}

		error = (100.0f - ((error * 100) / (width * height)));
		if(error % 1 >= 0.5f)
		{
			error += 1;
		}
		return (int)error;
	}

	/**
	 * Rewraps the IOException as a RuntimeException so callers need not declare it.
	 */
	private static Object3D[] loadObjects(String filename)
	{
		Object3D[] t = null;
		try
		{
			t = Loader.load(filename);
		}
		catch(IOException e)
		{
			throw new RuntimeException("Errur occured during loading: " + filename);
		}
		return t;
	}
	/**
	 * Top-level objects are checked first; otherwise the search delegates to find on the last
	 * loaded object, which can return null.
	 */
	private static Object3D findObjectById(int id, Object3D[] array)
	{
		int len = array.length;
		for(int i = 0; i < len; i++)
		{
			if(array[i].getUserID() == id)
			{
				return array[i];
			}
		}
		return array[len-1].find(id);
	}
	/**
	 * Later tests override earlier ones, so the highest tier reached wins: 65536 colours gives 8,
	 * and anything below 4096 keeps 32.
	 */
	private static float colorThreshold()
	{
		int numcolors = SystemInfo.asInt("display_numcolors"); 
		float threshold = 32.0f;

		if(numcolors >= 256) threshold = 32.0f;
		if(numcolors >= 4096) threshold = 16.0f;
		if(numcolors >= 32768) threshold = 8.0f;
		if(numcolors >= 262144) threshold = 4.0f;
		if(numcolors >= 2097152) threshold = 2.0f;
		if(numcolors == 16777216) threshold = 1.0f; 

		return threshold;
	}
	/**
	 * A cubic in the size ratio that gives the lower mip level's blend share, for example about
	 * 0.586 at 1.5.
	 */
	private static float cubicWeight(float x)
	{
		return 0.1557f*x*x*x - 1.0402f*x*x + 3.031f*x - 2.1458f;
	}
}
