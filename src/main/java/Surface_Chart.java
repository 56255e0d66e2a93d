/*
 * Draws a pseudo-3D surface chart from a 5 by 6 grid of heights held in mat. getNew fills mat with
 * random walks, and myPaint draws it in an oblique projection, each row shifted right and up by
 * one cell and back rows painted first. The loop counters i and j are fields shared by both
 * methods.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Surface_Chart{
     
     private int 
        width,        
        height,        
        x_start,
        base_y,
        y_increment;
     
     private int
        delta_col,
        delta_row,
        i,
        j;

     private int [][] mat = new int[5][6];
     
     private Random rand;
     
     /**
      * The layout is based on an 11-cell grid. Example: width 220 and height 180 give delta_col
      * 20, delta_row 16, x_start 10, base_y 135 and y_increment 20.
      */
     public Surface_Chart(int width, int height){
           
          this.width = width;
          this.height = height;
          
          this.delta_col = width/11;
          this.delta_row = height/11;          
          this.x_start = width/2 - delta_col*5;          
          this.base_y = height/4*3;                               
          this.y_increment = height/9;
                      
          rand = new Random();          
     }     
     
     public void myPaint(Graphics g){                 
          
          //backgroud color
          g.setColor(0xdddddd);          
          g.fillRect(0,0,this.width,this.height);
          
                                   
          g.setColor(0x000000);
          //axes
          g.drawLine(x_start+delta_col,delta_row,x_start+delta_col,base_y+delta_row);                    
          g.drawLine(x_start+8*delta_col, base_y-delta_row*7,x_start,base_y+delta_row);               
          
          
          //surface
          for ( i=4; i>0; i--){     
               
               for ( j=1; j<6; j++)
               {                                                      
                    g.setColor(0xffffcc);
                    //sides
                    g.fillTriangle(x_start+j*delta_col+i*delta_col,
                                   base_y-mat[i][j-1]-i*delta_row,      
                                   x_start+j*delta_col+delta_col+i*delta_col,
                                   base_y - mat[i][j] - i*delta_row,
                                   x_start+j*delta_col+i*delta_col-delta_col,
                                   base_y-mat[i-1][j-1] - i*delta_row+ delta_row);                            
                                   
                    g.fillTriangle(x_start+j*delta_col+i*delta_col,
                                   base_y-mat[i-1][j] - i*delta_row + delta_row,      
                                   x_start+j*delta_col+delta_col+i*delta_col,
                                   base_y - mat[i][j] - i*delta_row,
                                   x_start+j*delta_col+i*delta_col-delta_col,
                                   base_y-mat[i-1][j-1] - i*delta_row + delta_row);
                    //top
                    g.setColor(0x000000);
                    
                    g.drawLine(x_start+j*delta_col+i*delta_col, base_y-mat[i][j-1]-i*delta_row,      
                               x_start+j*delta_col+delta_col+i*delta_col,base_y - mat[i][j] - i*delta_row);
                               
                    g.drawLine(x_start+j*delta_col+i*delta_col, base_y-mat[i][j-1]-i*delta_row,      
                               x_start+j*delta_col+i*delta_col-delta_col,base_y-mat[i-1][j-1] - i*delta_row + delta_row);
                               
                    g.setColor(0xbfbf99);
                    g.drawLine(x_start+j*delta_col+delta_col+i*delta_col,base_y - mat[i][j] - i*delta_row,      
                               x_start+j*delta_col+i*delta_col-delta_col,base_y-mat[i-1][j-1] - i*delta_row + delta_row);
                               
                    
               }               
               //sides
               g.setColor(0x000000);
               
               // After the inner loop j is 6, so this line closes the row with the edge of column
               // 5.
               g.drawLine(x_start+j*delta_col+i*delta_col,base_y-mat[i][j-1]-i*delta_row,      
                          x_start+j*delta_col+i*delta_col-delta_col,base_y-mat[i-1][j-1] - i*delta_row + delta_row);
          }     
          
          //start top line
          j=1;
          for ( ; j<6; j++)
          {
               g.drawLine(x_start+j*delta_col+delta_col,base_y-mat[0][j] ,      
                          x_start+j*delta_col+delta_col-delta_col,base_y-mat[0][j-1]);
          }
          
          //base line      
          g.drawLine(0,base_y,width,base_y);
         
          
     }
    
     private int getRandom(int range)
     {
          // Random.nextInt can be negative and Java's % keeps the sign, so the result lies between
          // -(range - 1) and range - 1. getRandRatio therefore falls between -0.99 and 0.99, and
          // heights can fall as well as rise.
          return rand.nextInt()%range;
     }
     
     private double getRandRatio()
     {
         int i = getRandom(100);          
         return i/100.;  
     }
     
    public void getNew(){
          
          // Only this corner is fixed at 0; every other height builds on an earlier one.
          mat[0][0]=0;

         for ( i=1; i<5; i++)
         {
              // Heights accumulate along the first column and then along each row, so neighbouring
              // values differ by less than y_increment.
              mat[i][0] = mat[i-1][0]+(int)(getRandRatio()*rand.nextInt()%y_increment);
         }
         
         for ( i=0; i<5; i++)
         {
             for ( j=1; j<6; j++)
              {
                   mat[i][j]=mat[i][j-1]+(int)(getRandRatio()*rand.nextInt()%y_increment);
              }               
          }
    }
  
}
