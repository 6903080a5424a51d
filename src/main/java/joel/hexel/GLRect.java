/*
 * Builds geometry for OpenGL ES 1.0 once, at construction, and draws it on request through a GL10
 * handle. The constructor packs float arrays for a unit square, a line and a circle into direct
 * native-order buffers. It then calls initCube, which packs 16.16 fixed-point arrays for a cube, a
 * pyramid and an eight-vertex prism, each with a byte index list. Each draw method enables the
 * vertex array, points GL at one of those buffers, issues one draw call and disables the array
 * again. The buffers are only read after construction.
 */
package joel.hexel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLRect {
    /**
     * Cube buffers hold GL_FIXED data: 8 vertices of 3 ints and 8 RGBA colours of 4 ints. The
     * index buffer holds 36 unsigned-byte indices.
     */
    private IntBuffer   mcubeVertexBuffer;
    private IntBuffer   mcubeColorBuffer;
    private ByteBuffer  mcubeIndexBuffer;
    
    /**
     * Unit square corners in perimeter order (0,0),(0,1),(1,1),(1,0), so a line loop traces its
     * outline.
     */
    private float vertices[] = {0, 0,  0,      0,1,0,      1,1,0,      1,0,0}; 
    /**
     * Same square ordered (0,1),(0,0),(1,1),(1,0) for a triangle strip: the first three and the
     * last three vertices form the two triangles that cover it.
     */
    private float[] vertices2 = {0,1,0,0,0,0,1,1,0,1,0,0};
    float[] verticesLine = {0,0,0, 1,1,0};
   
    
    
    /**
     * Circle sample count, reused by both circle draws, which divide it by 3 to get their vertex
     * count.
     */
    int points;
    
    private FloatBuffer vertexBuffer;
    private FloatBuffer vertexBuffer2;
    private FloatBuffer vertexBufferLine;
    private FloatBuffer vertCircleBuff;
	

    
    public GLRect() {
        points = 81;
    	
    	// Each float takes 4 bytes; direct allocation in native byte order gives memory GL can
    	// read as floats on this platform.
    	ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        
        vertexBuffer = byteBuf.asFloatBuffer();
        // put leaves the position at the end, and GL reads from the current position, so each
        // buffer is rewound to 0 afterwards; the cast calls Buffer.position(int), which every
        // runtime has.
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
        
        byteBuf = ByteBuffer.allocateDirect(vertices2.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        
        vertexBuffer2 = byteBuf.asFloatBuffer();
        vertexBuffer2.put(vertices2);
        ((Buffer) vertexBuffer2).position(0);
        
        byteBuf = ByteBuffer.allocateDirect(verticesLine.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        
        vertexBufferLine = byteBuf.asFloatBuffer();
        vertexBufferLine.put(verticesLine);
        ((Buffer) vertexBufferLine).position(0);
        
        
        
        // With points = 81, i runs 0, 3, …, 81 and writes the vertex in slot i/3 at angle 2π·i/81,
        // so vertex k sits at 2πk/27 on a radius-1 circle around the origin for k = 0..27. Vertex
        // 27 repeats vertex 0, the remaining floats stay 0, and the draws use points / 3 = 27
        // vertices, k = 0..26.
        int radius = 1;
        float[] circleCenter  =  { 0.0f, 0.0f, 0.0f};
        float[] vertsCircle = new float[(points + 1) * 3];
        for (int i = 0; i < points + 1; i = i + 3) {
                float rad = 2 * (float) Math.PI * i / points;
                vertsCircle[i] = radius * (float) Math.cos(rad);
                vertsCircle[i+1]= radius * (float) Math.sin(rad);
                vertsCircle[i+2]= 0.0f;
        }
        
        byteBuf = ByteBuffer.allocateDirect(vertsCircle.length *4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertCircleBuff = byteBuf.asFloatBuffer();
        vertCircleBuff.put(vertsCircle);
        ((Buffer) vertCircleBuff).position(0);
        
        initCube();

     
    }
    
    /**
     * Called only from the constructor; besides the buffers it sets length to the prism index
     * count.
     */
    private void initCube() {
        // 1.0 in 16.16 fixed point (GL_FIXED)
        int one = 0x10000;
        
        int vertices[] = {
                -one, -one, -one,
                one, -one, -one,
                one,  one, -one,
                -one,  one, -one,
                -one, -one,  one,
                one, -one,  one,
                one,  one,  one,
                -one,  one,  one,
        };
    
        int colors[] = {
                0,    0,    0,  one,
                one,    0,    0,  one,
                one,  one,    0,  one,
                0,  one,    0,  one,
                0,    0,  one,  one,
                one,    0,  one,  one,
                one,  one,  one,  one,
                0,  one,  one,  one,
        };
        
        // Twelve triangles, two per cube face: 36 indices into the 8 corners above, each of which
        // must stay below 8.
        byte indices[] = {
        	0, 4, 5,    0, 5, 1,
            1, 5, 6,    1, 6, 2,
            2, 6, 7,    2, 7, 3,
            3, 7, 4,    3, 4, 0,
            4, 7, 6,    4, 6, 5,
            3, 0, 1,    3, 1, 2
        };
        
        // Apex at the origin (index 0) plus the four corners of a square at z = -one.
        // pyramidindices forms four side triangles that share the apex, 12 indices, with no base.
        int pyramidvertices[] = {
        		0,0,0,
        		-one,one,-one,
        		one,one,-one,
        		-one,-one,-one,
        		one,-one,-one
        	};
        
        int pyramidcolors[] = {
        		one,0,0,one,
        		0,0,one,one,
        		0,one,0,one,
        		0,one,0,one,
        		0,0,one,one
        	};
        
        byte pyramidindices[] = {
        		0,1,2,
        		0,2,4,
        		0,4,3,
        		0,3,1
        	};
        
        // Eight outline vertices at z = 0 (indices 0–7), followed by the same outline at z = one
        // (indices 8–15).
        int hexvertices[] = {
        		0,0,0,
        		one,0,0,
        		2*one,one,0,
        		2*one,2*one,0,
        		one,3*one,0,
        		0,3*one,0,
        		-one,2*one,0,
        		-one,one,0,
        		
        		0,0,one,
        		one,0,one,
        		2*one,one,one,
        		2*one,2*one,one,
        		one,3*one,one,
        		0,3*one,one,
        		-one,2*one,one,
        		-one,one,one
        	};
        
        // 34 indices: the z = 0 outline, a jump from 0 to 8, the z = one outline closed back to 8,
        // then pairs that zig-zag between the two layers. drawHexStroke draws them all as one line
        // loop, so every consecutive pair becomes a segment.
        byte hexindices[] = {
        		0, 1, 2, 3, 4, 5, 6, 7,
        		0, 8, 9, 10, 11, 12, 13, 14, 15, 8,
                0, 1, 9, 10, 2,  3, 11, 12, 4, 5, 13, 14, 6, 7, 15, 8
        };
        
        // Stores 34 as drawHexStroke's index count, so editing hexindices keeps the draw in step.
        length = hexindices.length;
        
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mcubeVertexBuffer = vbb.asIntBuffer();
        mcubeVertexBuffer.put(vertices);
        ((Buffer) mcubeVertexBuffer).position(0);

        ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mcubeColorBuffer = cbb.asIntBuffer();
        mcubeColorBuffer.put(colors);
        ((Buffer) mcubeColorBuffer).position(0);

        // Single-byte indices have no byte order, so this buffer skips order().
        mcubeIndexBuffer = ByteBuffer.allocateDirect(indices.length);
        mcubeIndexBuffer.put(indices);
        ((Buffer) mcubeIndexBuffer).position(0);
        
        vbb = ByteBuffer.allocateDirect(pyramidvertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mpyramidVertexBuffer = vbb.asIntBuffer();
        mpyramidVertexBuffer.put(pyramidvertices);
        ((Buffer) mpyramidVertexBuffer).position(0);
        
        cbb = ByteBuffer.allocateDirect(pyramidcolors.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mpyramidColorBuffer = cbb.asIntBuffer();
        mpyramidColorBuffer.put(pyramidcolors);
        ((Buffer) mpyramidColorBuffer).position(0);

        mpyramidIndexBuffer = ByteBuffer.allocateDirect(pyramidindices.length * 2);
        mpyramidIndexBuffer.put(pyramidindices);
        ((Buffer) mpyramidIndexBuffer).position(0);
        
        vbb = ByteBuffer.allocateDirect(hexvertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mhexVertexBuffer = vbb.asIntBuffer();
        mhexVertexBuffer.put(hexvertices);
        ((Buffer) mhexVertexBuffer).position(0);

        mhexIndexBuffer = ByteBuffer.allocateDirect(hexindices.length * 2);
        mhexIndexBuffer.put(hexindices);
        ((Buffer) mhexIndexBuffer).position(0);
    }
    
    
    /**
     * Fills the unit square as two triangles from 12 / 3 = 4 vertices. The clockwise front-face
     * setting stays in GL state after return.
     */
    void drawRectSolid(GL10 gl) {
        gl.glFrontFace(GL10.GL_CW);
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3,  GL10.GL_FLOAT, 0, vertexBuffer2);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices2.length / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
    
    void drawRectSolidTextured(GL10 gl) {
        gl.glFrontFace(GL10.GL_CW);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3,  GL10.GL_FLOAT, 0, vertexBuffer2);
        // Texture coordinates come from the same buffer with 3 components, so each vertex's x, y,
        // z serve as its s, t, r; for example (0,1,0) gets s = 0, t = 1.
        gl.glTexCoordPointer(3, GL10.GL_FLOAT, 0, vertexBuffer2);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices2.length / 3);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
    
    
    /**
     * Outline of the unit square: 4 vertices, closed back to the first.
     */
    void drawRectStroke(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3,  GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, vertices.length / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
    
    /**
     * GL_LINES pairs consecutive vertices, so the 4 square vertices give two segments, (0,0)–(0,1)
     * and (1,1)–(1,0).
     */
    void drawLine(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3,  GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_LINES, 0, vertices.length / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
    
    /**
     * Pyramid and prism index buffers and the prism index count, all filled by initCube.
     */
    private ByteBuffer  mpyramidIndexBuffer;
    private ByteBuffer  mhexIndexBuffer;
    private int length;
    
    private IntBuffer   mpyramidVertexBuffer;
    private IntBuffer   mpyramidColorBuffer;
    private IntBuffer   mhexVertexBuffer;
    
    /**
     * A triangle fan from vertex 0 on the rim over the 27 rim vertices; because the polygon is
     * convex, the fan fills it.
     */
    public void drawCircleSolid(GL10 gl) {

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3,  GL10.GL_FLOAT, 0, vertCircleBuff);
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, points / 3);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Joins the 27 rim points into a closed 27-sided outline.
     */
    public void drawCircleStroke(GL10 gl) {

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3,  GL10.GL_FLOAT, 0, vertCircleBuff);
            gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, points / 3);                  
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
    
    
    /**
     * Walks the 36 cube indices as one closed line, so each consecutive pair of indices is drawn
     * as a segment, including pairs that cross between triangles.
     */
    public void drawCubeStroke(GL10 gl) {
        gl.glFrontFace(GL10.GL_CW);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FIXED, 0, mcubeVertexBuffer);
        gl.glColorPointer(4, GL10.GL_FIXED, 0, mcubeColorBuffer);
        gl.glDrawElements(GL10.GL_LINE_LOOP, 36, GL10.GL_UNSIGNED_BYTE, mcubeIndexBuffer);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      }
    
    /**
     * Draws 12 triangles; the count 36 is written here and must match the indices array in
     * initCube.
     */
    public void drawCubeSolid(GL10 gl) {
        gl.glFrontFace(GL10.GL_CW);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FIXED, 0, mcubeVertexBuffer);
        gl.glColorPointer(4, GL10.GL_FIXED, 0, mcubeColorBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE, mcubeIndexBuffer);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      }
    
    /**
     * Joins the 12 pyramid indices as one closed line, tracing the four side triangles edge to
     * edge.
     */
    public void drawPyramidStroke(GL10 gl) {
    	gl.glFrontFace(GL10.GL_CW);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FIXED, 0, mpyramidVertexBuffer);
        gl.glColorPointer(4, GL10.GL_FIXED, 0, mpyramidColorBuffer);
        gl.glDrawElements(GL10.GL_LINE_LOOP, 12, GL10.GL_UNSIGNED_BYTE, mpyramidIndexBuffer);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
    
    /**
     * Sets no colour pointer; the count comes from length, so it follows hexindices.
     */
    public void drawHexStroke(GL10 gl) {
    	gl.glFrontFace(GL10.GL_CW);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FIXED, 0, mhexVertexBuffer);
        gl.glDrawElements(GL10.GL_LINE_LOOP, length, GL10.GL_UNSIGNED_BYTE, mhexIndexBuffer);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
    
}
