/*
 * Renders each frame of the game on a GLSurfaceView by reading shared static state in Hexel. The
 * GLCanvas is built in onSurfaceCreated, so that callback must run before any other method here.
 * onDrawFrame paces frames to about 30 ms and advances the game through Hexel.UpdateGame, then
 * DrawGame draws two passes: a perspective pass, then an orthographic 2D pass. In the 2D pass,
 * draw2d picks what to draw from Hexel.PLAY_STATE and always finishes with the score text.
 */
package joel.hexel;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRender implements GLSurfaceView.Renderer {

	/**
	 * Reset after each pacing sleep, so dt in the next frame covers that frame's update and
	 * drawing plus any gap between callbacks.
	 */
	private long startTime = System.currentTimeMillis();
	private long endTime, dt;
	private long tickstart;
	private int ticks;
	private int fps;
	/**
	 * Stays null until onSurfaceCreated, and every drawing method dereferences it.
	 */
	private GLCanvas glcanvas;
	public float mAngleX;
	public float mAngleY;
	public float mAngle;
	int w;
	int h;
	/**
	 * Passed to glcanvas.rotate as the background rotation in drawGrid.
	 */
	int angle = 0;
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Initialize graphic objects during context creation
		glcanvas=new GLCanvas(gl);
	
	}

	public GLRender(){
		
	}
	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Swaps in the GL handle that the callback supplies so later calls target the current
		// surface.
		glcanvas.gl=gl;
		
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		
		
		// If less than 30 ms has passed since startTime, the thread sleeps for the rest, e.g.
		// dt=12 sleeps 18 ms and dt=40 does not sleep; an interrupt only prints and the frame goes
		// on.
		endTime = System.currentTimeMillis();
		dt = endTime - startTime;
		int FRAME_MILLIS = 30;
		if (dt < FRAME_MILLIS) {
			try {
				Thread.sleep(FRAME_MILLIS - dt);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		startTime = System.currentTimeMillis();


		glcanvas.gl = gl;

		// State is updated before drawing, so each frame shows the latest tick.
		Hexel.UpdateGame();

		 glcanvas.gl.glClearColor(0, 0, 0, 1.0f);
		 

		 DrawGame(); //Draw function

		// Counts frames until at least one whole second has passed, then stores the count in fps
		// and restarts; e.g. 33 frames in 1.0 s gives fps=33. Because tickstart starts at 0, the
		// first frame sets fps=1 at once.
		int time = (int) ((System.currentTimeMillis() - tickstart) / 1000);
		ticks++;
		if (time >= 1) {

			if ((int) (System.currentTimeMillis() - tickstart) != 0) {
				fps = ticks;
			}

			tickstart = System.currentTimeMillis();
			ticks = 0;
		}
		
	}
	

	public void OnSurfacePerspective(){
		
		// A fixed 1:1 aspect with depth range 2..12, so the 3D objects placed at z=-10 fall inside
		// it.
		float mRatio = 1.0f;
		glcanvas.gl.glMatrixMode(GL10.GL_PROJECTION);
		glcanvas.gl.glLoadIdentity();
		glcanvas.gl.glFrustumf(-mRatio, mRatio, -1, 1, 2,12);
	
		
		glcanvas.gl.glEnable(GL10.GL_SCISSOR_TEST);
		glcanvas.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		 
		glcanvas.gl.glMatrixMode(GL10.GL_MODELVIEW);
		glcanvas.gl.glLoadIdentity();
		 
	}
	
	public void onSurfaceOrtho(){

		
		glcanvas.gl.glMatrixMode(GL10.GL_PROJECTION);
        glcanvas.gl.glLoadIdentity();
        
        // Bottom is World_H and top is 0, so y grows downward like screen pixels across a World_W
        // by World_H area.
        glcanvas.gl.glOrthof(0, Hexel.World_W, Hexel.World_H, 0, -1.0f, 1f);
        glcanvas.gl.glMatrixMode(GL10.GL_MODELVIEW);
        glcanvas.gl.glLoadIdentity();
		
	}
	
	public void DrawGame() {

		
		glcanvas.gl.glEnable(GL10.GL_SCISSOR_TEST);
		glcanvas.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// begin drawing
		
		glcanvas.gl.glLoadIdentity();
		
		
		// The perspective pass runs first; the orthographic projection then replaces it, so the 2D
		// layer is drawn last, on top.
		OnSurfacePerspective();
		draw3d();
		onSurfaceOrtho();
		draw2d();
		

		glcanvas.gl.glDisable(GL10.GL_DITHER);

	

	}

	public void draw3d(){
		
		glcanvas.gl.glEnable(GL10.GL_CULL_FACE);
		
	}
	
	public void drawPlayer(){
		
		// The base runs along y+height and the apex sits at the top centre; e.g. x=100, y=50,
		// w=20, h=10 gives (100,60), (120,60), (110,50).
		glcanvas.drawTriangle(Hexel.player.x,Hexel.player.y+Hexel.player.height,Hexel.player.x+Hexel.player.width,Hexel.player.y+Hexel.player.height,
				Hexel.player.x+((Hexel.player.width)/2), Hexel.player.y, Hexel.colorPaint);
		
		
	}
	
	public void drawWalls(){
		
		// Draw walls

		for (int i = 0; i < Hexel.MAX_WALLS; i++) {

			// Every slot up to MAX_WALLS is read, but only live walls are drawn, using their
			// precomputed final corners.
			if (Hexel.walls[i].alive) {
				
				glcanvas.drawPolygon(Hexel.walls[i].finalcoordX, Hexel.walls[i].finalcoordY, Hexel.walls[i].finalcoordX2, Hexel.walls[i].finalcoordY2,
						Hexel.walls[i].finalcoordX3, Hexel.walls[i].finalcoordY3, Hexel.walls[i].finalcoordX4, Hexel.walls[i].finalcoordY4, Hexel.colorPaint);
			        }
				
		}
		
		
	}

	public void drawGrid(){
		
		int centreY = 0;
		// The rotation is about the screen centre and must be paired with the restore below.
		glcanvas.rotate(angle, Hexel.World_W/2, Hexel.World_H/2);
		
		// 6 triangles that form a hexagon.
		glcanvas.drawTriangle(-Hexel.World_W,-Hexel.World_H,(Hexel.World_W)/2,(Hexel.World_H)/2+centreY,Hexel.World_W*2, -Hexel.World_H, Hexel.paintbkFill);
		glcanvas.drawTriangle(-Hexel.World_W ,(Hexel.World_H)/2+centreY,(Hexel.World_W)/2 ,(Hexel.World_H)/2+centreY,-Hexel.World_W, -Hexel.World_H, Hexel.paintbkFill2);
		glcanvas.drawTriangle(-Hexel.World_W, (Hexel.World_H)/2+centreY, (Hexel.World_W)/2 ,(Hexel.World_H)/2+centreY, -Hexel.World_W, Hexel.World_H*2+centreY, Hexel.paintbkFill);
		glcanvas.drawTriangle(-Hexel.World_W,Hexel.World_H*2+centreY, (Hexel.World_W)/2 ,(Hexel.World_H)/2+centreY, Hexel.World_W*2, Hexel.World_H*2+centreY, Hexel.paintbkFill2);
		glcanvas.drawTriangle(Hexel.World_W*2,Hexel.World_H*2+centreY, (Hexel.World_W)/2 ,(Hexel.World_H)/2+centreY, Hexel.World_W*2, (Hexel.World_H)/2+centreY, Hexel.paintbkFill);
		glcanvas.drawTriangle(Hexel.World_W*2,(Hexel.World_H)/2+centreY, (Hexel.World_W)/2 ,(Hexel.World_H)/2+centreY, Hexel.World_W*2, -Hexel.World_H, Hexel.paintbkFill2);
		
		glcanvas.restore();
		
	}
	
	public void drawPlayer3D(){
		
		glcanvas.gl.glPushMatrix();
		
		// Push/pop keeps the model-view unchanged; the unit cube is moved to the player at z=-10
		// and scaled by its size.
		glcanvas.gl.glTranslatef(Hexel.player.x, Hexel.player.y, -10f);
		glcanvas. gl.glScalef(Hexel.player.width, Hexel.player.height, Hexel.player.width);
		glcanvas.gl.glColor4f(24, 26, 0.0f, 255f);
		glcanvas.glRect.drawCubeSolid(glcanvas.gl);
		
		glcanvas.gl.glPopMatrix();
		
	}
	
	public void drawWalls3D(){
		
		
		
		for (int i = 0; i < Hexel.MAX_WALLS; i++) {

			if (Hexel.walls[i].alive) {
				
				glcanvas.gl.glPushMatrix();
				
				glcanvas.gl.glTranslatef(Hexel.walls[i].x,Hexel.walls[i].y, -10f);
				glcanvas.gl.glScalef(Hexel.walls[i].width, Hexel.walls[i].height, Hexel.walls[i].width);
				glcanvas.gl.glColor4f(24, 26, 0.0f, 255f);
				glcanvas.glRect.drawCubeSolid(glcanvas.gl);
				
				glcanvas.gl.glPopMatrix();
			       
			        }
		}
		
		
	}

	
	public void draw2d(){
		// Source-alpha blending lets translucent bitmaps and text show the background beneath.
		glcanvas.gl.glEnable(GL10.GL_CULL_FACE);
		glcanvas.gl.glEnable(GL10.GL_BLEND);
		glcanvas.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		
		//Main Menu
		if (Hexel.PLAY_STATE == 0) {
			

			drawGrid();
			drawWalls();
			
			glcanvas.drawBitmap(6, Hexel.menu[0].x, Hexel.menu[0].y,Hexel.menu[0].width, Hexel.menu[0].height, Hexel.colorPaint);
			glcanvas.drawBitmap(3, Hexel.menu[1].x, Hexel.menu[1].y,Hexel.menu[1].width, Hexel.menu[1].height, Hexel.colorPaint);
			glcanvas.drawBitmap(4, Hexel.menu[2].x, Hexel.menu[2].y,Hexel.menu[2].width, Hexel.menu[2].height, Hexel.colorPaint);
			glcanvas.drawBitmap(5, Hexel.menu[3].x, Hexel.menu[3].y,Hexel.menu[3].width, Hexel.menu[3].height, Hexel.colorPaintWhite);
			
		    // The sound flag picks texture 1 or 2 for the same menu slot.
		    if(Hexel.sound){
				glcanvas.drawBitmap(1, Hexel.menu[4].x, Hexel.menu[4].y,Hexel.menu[4].width, Hexel.menu[4].height, Hexel.colorPaint);
			}
			else
			{
				glcanvas.drawBitmap(2, Hexel.menu[4].x, Hexel.menu[4].y,Hexel.menu[4].width, Hexel.menu[4].height, Hexel.colorPaint);
			}
			
		}

		if (Hexel.PLAY_STATE == 1) {

			drawGrid();
			drawPlayer();
			// The player is drawn unrotated; only the walls are turned by playerangle about the
			// centre.
			glcanvas.rotate(Hexel.playerangle,Hexel.World_W/2,Hexel.World_H/2);
			drawWalls();
			glcanvas.restore();
			
			// While highscore is below 7, bitmap 8 is drawn over the whole world area.
			if(Hexel.highscore < 7){
				
				glcanvas.drawBitmap(8, 0, 0,Hexel.World_W, Hexel.World_H, Hexel.colorPaint);
				
			}
		}

		if (Hexel.PLAY_STATE == 2) {

			drawGrid();
			drawPlayer();
			glcanvas.rotate(Hexel.playerangle,Hexel.World_W/2,Hexel.World_H/2);
			drawWalls();
			glcanvas.restore();
			glcanvas.drawBitmap(7, Hexel.menu[1].x, Hexel.menu[1].y,Hexel.menu[1].width, Hexel.menu[1].height, Hexel.colorPaintWhite);
			
		}
		

		glcanvas.drawText("score " + Hexel.score, Hexel.convertDPtoPixels(10),
				Hexel.convertDPtoPixels(10), Hexel.colorPaintWhite);
		// Right-aligns by digit count: e.g. highscore 123 starts at World_W - 80dp - 48dp.
		glcanvas.drawText("highscore " + Hexel.highscore, Hexel.World_W - Hexel.convertDPtoPixels(80) - (Hexel.convertDPtoPixels(16) * String.valueOf(Hexel.highscore).length()),
				Hexel.convertDPtoPixels(10), Hexel.colorPaintWhite);
		
	}
	
	
	
}
