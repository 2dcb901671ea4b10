import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Tile-based canvas where all map arrays are indexed [row][column] with 18-pixel cells, so pixel
 * coordinates are divided by 18 to find a cell.
 */
public class GameCanvas extends FullCanvas {


static int screenWidth = 176;
Random random = new Random();
public int mapWidth;
public int mapHeight;
public byte mode = 0;
short curCharId = 0;
boolean endFlag = false;
byte[] slots = new byte[5];
public int playerX;
public int playerY;
public byte frame = 0;
public short health = 100;
public short energy = 50;
byte attackPower = 0;
boolean canHit = false;
public byte state = 0;
public byte facing = 2;
public byte[] stepSizes = {4, 5};
public byte stepIndexX = 0;
public byte stepIndexY = 0;
public byte[] counts = new byte[5];
public byte effectIndex = 0;
public byte[] effectTicks = new byte[5];
Vector bullets = new Vector();
public boolean dragging = false;
int score = 0;
/**
 * Indexed by the current level: reaching levelThresholds[level] points moves the player to the
 * next level, e.g. level 1 needs 300 points.
 */
short[] levelThresholds = {0, 300, 800, 1800, 3000, 4550, 7000, 10000, 13500, 18500, 24000, 32760};
/**
 * Indexed by level after a level-up and copied into energy, so it needs an entry for every level
 * up to 12.
 */
short[] distanceTable = {0, 50, 62, 80, 98, 121, 145, 174, 205, 235, 268, 305, 350};
byte[] atkTable = {0, 7, 8, 10, 12, 14, 17, 20, 23, 26, 30, 34, 38};
short maxHealth;
byte level = 1;
boolean levelUp = false;
byte deathCount = 0;
public boolean chasing = false;
long now;
long lastTime2;
int timeLeft = 400;
long lastTime;
byte fadeFlag = 0;
byte girlIndex = -1;
short counter;
/**
 * maxEntities must be defined before these arrays are created, because instance initializers run
 * in declaration order.
 */
public int[] enemyX = new int[maxEntities];
public int[] enemyY = new int[maxEntities];
public byte[] enemyType = new byte[maxEntities];
byte[] enemyState = new byte[maxEntities];
byte[] enemyDir = new byte[maxEntities];
short[] enemyHealth = new short[maxEntities];
byte enemyCount = 0;
protected byte[][] tileMap;
public byte[][] objectMap;
public byte[][] collisionMap;
public byte[] flags = new byte[127];
byte dialogIndex = 0;
Image backImage;
Image[] images = new Image[10];
int leftHeld = 0;
int rightHeld = 0;
int menuUpKey = 0;
int downHeld = 0;
int fieldH = 0;
int attackFlag = 0;
int leftKey = 0;
int downKey = 0;


// Checks whether the player may move in the pressed direction; a value of 127
// in the collision map marks a free cell. May also nudge the player sideways
// around corners.
public boolean tryMove() {
    try {
      // The four branches are checked in order, so only the first pressed direction is handled. If
      // no direction is pressed, the method returns false.
      if (leftKey==1||leftHeld==1) {
    	  // A girl standing in the cell to the left with a vertical gap under 10 pixels lets the
    	  // move through before any tile checks run.
    	  if (girlIndex >= 0 && (this.playerX - 5) / 18 == this.enemyX[girlIndex] / 18 && Math.abs(this.playerY - this.enemyY[girlIndex]) < 10) {
    		  System.out.println("girl is in your left");
			return true;
		}   
    	 // These tile and object codes block the move outright. The probe uses playerX + 10, so it
    	 // looks at the player's own cell, or the next cell once more than 7 pixels past a tile
    	 // edge.
    	 if(this.tileMap[(this.playerY) / 18][(this.playerX + 10) / 18] == 5 ||
    			 this.objectMap[(this.playerY) / 18][(this.playerX + 10) / 18] == 13
    			 ) {
    		 
    		 return false;
    	 } 
    
           if( this.objectMap[(this.playerY ) / 18][(this.playerX + 10) / 18]== 31 || 
          		this.tileMap[(this.playerY ) / 18][(this.playerX + 10) / 18]== 54) {
           return false;
           }
    	   
       	 if(this.objectMap[(this.playerY) / 18][(this.playerX + 10) / 18] == 20 ||
       			 this.tileMap[(this.playerY) / 18][(this.playerX + 10) / 18] == 35
       			 ) {
       		 
       		 return false;
       	 }

           // Sideways moves are only checked against the map once the player is aligned to a
           // column.
           if (this.playerX % 18 != 0) {
               return false;
           }
           
           // When aligned to a row, only one cell can be entered, so that single target cell
           // decides the move.
           if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1] != 127&& this.playerY % 18 == 0) {
               return false;
           }
           // When between rows, the move is blocked only if both cells the player overlaps are
           // solid.
           if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1] != 127&& this.collisionMap[(this.playerY) / 18 +1][this.playerX / 18 - 1] != 127) {
               return false;
           }
           


           // State 6 gets the same vertical nudge as walking, but it does not change facing, state
           // or the animation frame.
           if (this.state == 6 && this.playerY % 18 != 0) {
               if (this.collisionMap[(this.playerY) / 18 + 1 ][this.playerX / 18 - 1 ] == 127) {
                   if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1] == 127
                           && this.collisionMap[(this.playerY) / 18 + 1][this.playerX / 18 - 1 ] == 127) {
                       return true;
                   }
              
                   // stepSizes alternates between 4 and 5, so two steps cover 9 pixels, half an
                   // 18-pixel tile. stepIndexY keeps this alternation running across calls.
                   if (this.playerY - this.stepSizes[this.stepIndexY] >= 0) {
                       this.playerY -= this.stepSizes[this.stepIndexY];
                       --this.stepIndexY;
                       if (this.stepIndexY < 0) {
                           this.stepIndexY = 1;
                        
                           return true;
                       }
                   }
             
                   return true;
               }

               if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1] == 127 && this.collisionMap[(this.playerY) / 18 + 1][this.playerX / 18 - 1] != 127) {
                   // Stops the nudge at the bottom of the map: playerY may go no further than
                   // mapHeight - 17.
                   if (this.playerY + this.stepSizes[this.stepIndexY] <= this.mapHeight - 18 + 1) {
                       ++this.stepIndexY;
                       if (this.stepIndexY > 1) {
                           this.stepIndexY = 0;
                       }
                       this.playerY += this.stepSizes[this.stepIndexY];
                   }
               
                   return true;
               }
           
               return true;
           }



           // The player is off the row grid, so they are nudged vertically and shown walking
           // (state 1) before the sideways move is allowed.
           if (this.playerY % 18 != 0) {
        	   if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18  -1 ] == 127) {
               if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1] == 127
                       && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18-1 ] == 127) {
                   return true;
               }
               this.facing = 1;
               this.state = 1;
               if (this.playerY - this.stepSizes[this.stepIndexY] >= 0) {
                   this.playerY -= this.stepSizes[this.stepIndexY];
                   --this.stepIndexY;
                   if (this.stepIndexY < 0) {
                       this.stepIndexY = 1;
                   }
                   // The walking animation cycles through frames 1 to 4, then wraps back to 1.
                   if (this.frame + 1 > 4) {
                       this.frame = 1;
                   
                       return true;
                   }
                   ++this.frame;
               }
        
               return true;
           }

           if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1 ] == 127 && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 - 1] != 127) {
               this.facing = 2;
               this.state = 1;
               if (this.playerY + this.stepSizes[this.stepIndexY] <= this.mapHeight - 18 + 1) {
                   ++this.stepIndexY;
                   if (this.stepIndexY > 1) {
                       this.stepIndexY = 0;
                   }
                   this.playerY += this.stepSizes[this.stepIndexY];
                   if (this.frame + 1 > 4) {
                       this.frame = 1;
                    
                       return true;
                   }
                   ++this.frame;
               }
             
               return true;
           }
       
           return true;
           }
           return true;}
    
       else if (rightHeld==1||downKey==1) {
           if (girlIndex >= 0 && (this.playerX + 5) / 18 + 1 == this.enemyX[girlIndex] /18 && Math.abs(this.playerY - this.enemyY[girlIndex]) < 10) {
        	   System.out.println("girl is on your right");
			return true;
		}      

        	 if(objectMap[(this.playerY ) / 18][(this.playerX - 10) / 18 + 1] == 12 ||
        			 this.tileMap[(this.playerY ) / 18][(this.playerX - 10) / 18+1] == 7
        			 ) {
        		 return false;
        	 }
        	 if(this.objectMap[(this.playerY ) / 18][(this.playerX- 10) / 18 + 1]== 30 || 
        		this.tileMap[this.playerY  / 18][this.playerX / 18 ]== 57) {
           return false;
           }
        	 if(this.objectMap[(this.playerY ) / 18][(this.playerX - 10) / 18+1] == 19 ||
        			 this.tileMap[(this.playerY ) / 18][this.playerX / 18] == 37
          			 ) {
        		 return false;
        	 }

          if (this.playerX % 18 != 0) {
              return false;
          }
          if (this.collisionMap[this.playerY / 18][this.playerX / 18 + 1] != 127&& this.playerY % 18 == 0) {
              return false;
          }
          if (this.collisionMap[this.playerY / 18][this.playerX / 18 + 1] != 127&& this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] != 127) {
              return false;
          }
          if (this.state == 6 && this.playerY % 18 != 0) {
        	  if (this.collisionMap[(this.playerY) / 18 + 1][this.playerX / 18+1] == 127) {
                  if (this.collisionMap[this.playerY / 18][this.playerX / 18 +1 ] == 127
                          && this.collisionMap[(this.playerY) / 18 + 1][this.playerX / 18  + 1] == 127) {
                      return true;
                  }
                  
                  if (this.playerY - this.stepSizes[this.stepIndexY] >= 0) {
                      this.playerY -= this.stepSizes[this.stepIndexY];
                      --this.stepIndexY;
                      if (this.stepIndexY < 0) {
                          this.stepIndexY = 1;
                          return true;
                      }
                  }
                
                  return true;
              }

              if (this.collisionMap[this.playerY / 18][this.playerX / 18 +1] == 127 && this.collisionMap[(this.playerY) / 18 + 1][this.playerX / 18 + 1] != 127) {
                  if (this.playerY + this.stepSizes[this.stepIndexY] <= this.mapHeight - 18 + 1) {
                      ++this.stepIndexY;
                      if (this.stepIndexY > 1) {
                          this.stepIndexY = 0;
                      }
                      this.playerY += this.stepSizes[this.stepIndexY];
                  }
                
                  return true;
              }
            
              return true;
          }




          if (this.playerY % 18 != 0) {
          	if (this.collisionMap[this.playerY/18 + 1][this.playerX/18 +1 ] == 127) {
            
              if (this.collisionMap[this.playerY / 18][this.playerX / 18 +1] == 127
                      && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                  return true;
              }
              
              // Objects 50 to 52 below the target cell let the move pass without any nudge.
              if(this.objectMap[this.playerY / 18 + 1][this.playerX / 18 + 1] >= 50 && this.objectMap[this.playerY / 18 + 1][this.playerX / 18 + 1] <= 52 ) {
            	  return true;
            	  }
              this.facing = 1;
              this.state = 1;
              if (this.playerY - this.stepSizes[this.stepIndexY] >= 0) {
                  this.playerY -= this.stepSizes[this.stepIndexY];
                  --this.stepIndexY;
                  if (this.stepIndexY < 0) {
                      this.stepIndexY = 1;
                  }
                  if (this.frame + 1 > 4) {
                      this.frame = 1;
                     
                      return true;
                  }
                  ++this.frame;
              }
            
              return true;
          }

          if (this.collisionMap[this.playerY / 18][this.playerX / 18 + 1] == 127 && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] != 127) {
        	 if(this.objectMap[this.playerY / 18][this.playerX / 18 + 1 ] >= 50 && this.objectMap[this.playerY / 18][this.playerX / 18 + 1] <=52) {
              return true;
        	 }
              this.facing = 2;
              this.state = 1;
              if (this.playerY + this.stepSizes[this.stepIndexY] <= this.mapHeight - 18 + 1) {
                  ++this.stepIndexY;
                  if (this.stepIndexY > 1) {
                      this.stepIndexY = 0;
                  }
                  this.playerY += this.stepSizes[this.stepIndexY];
                  if (this.frame + 1 > 4) {
                      this.frame = 1;
                   
                      return true;
                  }
                   ++this.frame;
              }
           
              return true;
          }
          }
      	return true;
      }



      
    else if (menuUpKey==1||fieldH==1) {
        // The girl counts as above the player when she is within one tile horizontally and in the
        // row that contains playerY - 9.
        if (girlIndex >= 0 && Math.abs(this.enemyX[girlIndex] - this.playerX) < 18 && this.enemyY[girlIndex]/18 == (this.playerY-9)/18) {
        	System.out.println("girl is in your top");
  			return true;
		}
        
        if (this.playerY % 18 != 0) {
            return false;
        }
        if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] != 127&& this.playerX % 18 == 0) {
            return false;
        }
        if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] != 127&& this.collisionMap[this.playerY / 18-1][this.playerX / 18 + 1] != 127) {
            return false;
        
        }

        if (this.state == 6 && this.playerX % 18 != 0) {
            if (this.collisionMap[this.playerY/ 18 - 1][this.playerX/ 18 +1] == 127) {
                if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY/ 18 - 1][this.playerX / 18 +1] == 127) {
                    return true;
                }
     
                if (this.playerX - this.stepSizes[this.stepIndexX] >= 0) {
                    this.playerX -= this.stepSizes[this.stepIndexX];
                    --this.stepIndexX;
                    if (this.stepIndexX < 0) {
                        this.stepIndexX = 1;
 
                        return true;
                    }
                }
          
                return true;
            }

            if (this.collisionMap[this.playerY/ 18- 1][this.playerX / 18] == 127) {
                if (this.collisionMap[this.playerY/18 -1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY/ 18 - 1][this.playerX / 18 +1] == 127) {
                    return true;
                }
              
                // The right-hand nudge is limited to mapWidth - 17 so the player stays on the map.
                if (this.playerX + this.stepSizes[this.stepIndexX] <= this.mapWidth - 18 + 1) {
                    ++this.stepIndexX;
                    if (this.stepIndexX > 1) {
                        this.stepIndexX = 0;
                    }
                    this.playerX += this.stepSizes[this.stepIndexX];
       
                    return true;
                }
            }
          
            return true;
        }





        if (this.playerX % 18 != 0) {
            if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18 +1] == 127) {
                if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 - 1][this.playerX / 18 + 1] == 127) {
                    return true;
                }
              
                // Object 49 in the row above lets the move pass without lining the player up.
                if(objectMap[this.playerY / 18 - 1][this.playerX / 18 + 1] ==49) {
                	return true;
                }
                this.facing = 3;
                this.state = 1;
                if (this.playerX - this.stepSizes[this.stepIndexX] >= 0) {
                    this.playerX -= this.stepSizes[this.stepIndexX];
                    --this.stepIndexX;
                    if (this.stepIndexX < 0) {
                        this.stepIndexX = 1;
                
                    }
                    if (this.frame + 1 > 4) {
                        this.frame = 1;
                        return true;
                    }
                    ++this.frame;
                }
                
                return true;
            }

            if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] == 127) {
                if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 - 1][this.playerX / 18 + 1] == 127) {
                    return true;
                }
               
                if(objectMap[this.playerY / 18 - 1][this.playerX / 18 ] ==49) {
                	return true;
                }
                this.facing = 4;
                this.state = 1;
                if (this.playerX + this.stepSizes[this.stepIndexX] <= this.mapWidth - 18 + 1) {
                    ++this.stepIndexX;
                    if (this.stepIndexX > 1) {
                        this.stepIndexX = 0;
                    }
                    this.playerX += this.stepSizes[this.stepIndexX];
                    if (this.frame + 1 > 4) {
                        this.frame = 1;
                
                        return true;
                    }
                    ++this.frame;
                }
             
                return true;
            }
        }
        return true;
    }




    else if (downHeld==1|| attackFlag==1 ) {
        if (girlIndex >= 0 && Math.abs(this.enemyX[girlIndex] - this.playerX) < 18 && this.enemyY[girlIndex]/18 == (this.playerY+5)/18) {
        	System.out.println("girl is in your button");
  			return true;
		}
        // A free cell below that holds tile 14, 61 or 42 lets the move pass before the alignment
        // checks.
        if (this.collisionMap[(this.playerY + 18) / 18][this.playerX / 18] == 127&& 
        		(this.tileMap[(this.playerY + 18) / 18][this.playerX / 18] == 14||this.tileMap[(this.playerY + 18) / 18][this.playerX / 18] == 61
        		||this.tileMap[(this.playerY + 18) / 18][this.playerX / 18] == 42)) {
        	System.out.println("return down");
        	return true;
        }

        if (this.playerY % 18 != 0) {
            return false;
        }
        if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] != 127&& this.playerX % 18 == 0) {
            return false;
        
        }
        if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] != 127&& this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] != 127) {
            return false;
        }
        if (this.state == 6 && this.playerX % 18 != 0) {
            if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18+ 1] == 127) {
                    return true;
                }
               
                if (this.playerX - this.stepSizes[this.stepIndexX] >= 0) {
                    this.playerX -= this.stepSizes[this.stepIndexX];
                    --this.stepIndexX;
                    if (this.stepIndexX < 0) {
                        this.stepIndexX = 1;
                        return true;
                    }
                }
          
                return true;
            }

            if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] == 127) {
                if (this.collisionMap[this.playerY / 18+ 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                    return true;
                }
            
                if (this.playerX + this.stepSizes[this.stepIndexX] <= this.mapWidth - 18 + 1) {
                    ++this.stepIndexX;
                    if (this.stepIndexX > 1) {
                        this.stepIndexX = 0;
                    }
                    this.playerX += this.stepSizes[this.stepIndexX];
                
                    return true;
                }
            }
        
            return true;
        }







        if (this.playerX % 18 != 0) {
            if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                    return true;
                }
                
                this.facing = 3;
                this.state = 1;
                if (this.playerX - this.stepSizes[this.stepIndexX] >= 0) {
                    this.playerX -= this.stepSizes[this.stepIndexX];
                    --this.stepIndexX;
                    if (this.stepIndexX < 0) {
                        this.stepIndexX = 1;
                   
                    }
                    if (this.frame + 1 > 4) {
                        this.frame = 1;
                        return true;
                    }
                    ++this.frame;
                }
                
                return true;
            }

            if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] == 127) {
                System.out.println("left");
                if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                    System.out.println("sssssssssssssssssss");
                    return true;
                } 
                this.facing = 4;
                this.state = 1;
                if (this.playerX + this.stepSizes[this.stepIndexX] <= this.mapWidth - 18 + 1) {
                    ++this.stepIndexX;
                    if (this.stepIndexX > 1) {
                        this.stepIndexX = 0;
                    }
                    this.playerX += this.stepSizes[this.stepIndexX];
                    if (this.frame + 1 > 4) {
                        this.frame = 1;
                    
                        return true;
                    }
                    ++this.frame;
                }
             
                return true;
            }
        }
        return true;
    }
    
    else{
        return false;
		 }
	}catch (ArrayIndexOutOfBoundsException e3) {
		System.out.println("collision out");
		return true;
		}
}

/**
 * Moves down by one alternating 4/5 step, advancing the shared stepIndexY. No collision or bounds
 * check is done here.
 */
public void moveDown() {
    System.out.println("down");
    ++this.stepIndexY;
    if (this.stepIndexY > 1) {
        this.stepIndexY = 0;
    }
    this.playerY += this.stepSizes[this.stepIndexY];
}

/**
 * Reverse of moveDown: the step is applied before the index goes back, so an up step followed by a
 * down step uses the same size.
 */
public void moveUp(){
    System.out.println("up");
    this.playerY -= this.stepSizes[this.stepIndexY];
    --this.stepIndexY;
    if (this.stepIndexY < 0) {
        this.stepIndexY = 1;
    }
}


/**
 * Only runs the hit test once the attack animation is past frame 1. canHit is shared across all
 * enemies, and its value carries over from one enemy to the next.
 */
public void attackEnemies() {
    for (int i = 0; i <enemyCount; i++) {
        // Types 56, 65 and 62 cannot be hit while in state 6.
        if ((this.enemyType[i] == 56 || this.enemyType[i] == 65
                || this.enemyType[i] == 62)
                && this.enemyState[i] == 6) {
            continue;
        }
        // Skips dead enemies, excluded types (66, 64, 92 and 48 to 52), and enemies in state 3 or
        // 20. The 50-pixel box is a quick filter before the rectangle test.
        if (this.enemyHealth[i] > 0
                && this.enemyType[i] != 66
                && this.enemyType[i] != 64
                && this.enemyType[i] != 92
                && (this.enemyType[i] < 48||this.enemyType[i] >52)
                && this.enemyState[i] != 3
                && Math.abs(this.playerX - this.enemyX[i]) <= 50
                && Math.abs(this.playerY - this.enemyY[i]) <= 50
                && this.enemyState[i] != 20) {
            if (this.frame > 1) {
                // Each facing uses a hitbox pushed about 5 pixels toward the facing side. The
                // enemy must also be on that side of the player.
                if (this.facing == 1) {

                    if (this.enemyY[i] < this.playerY
                            && intersects(this.playerX, this.playerY - 5, 18, 18,
                            this.enemyX[i] + 4, this.enemyY[i], 10, 18)) {
                        
                        this.canHit = true;
                    } else {
                        this.canHit = false;
                    }
                } else if (this.facing == 2) {
                 
                    if (this.enemyY[i] > this.playerY
                            && intersects(this.playerX, this.playerY, 18, 18,
                            this.enemyX[i] + 4, this.enemyY[i], 10, 18)) {
             
                        
                        this.canHit = true;
                    } else {
                        this.canHit = false;
                    }
                } else if (this.facing == 3) {
             
                    if (this.enemyX[i] < this.playerX
                            && intersects(this.playerX - 5, this.playerY, 18, 18,
                            this.enemyX[i], this.enemyY[i] +6, 18, 6)) {
         
                        this.canHit = true;
                    } else {
                        this.canHit = false;
                    }
                } else if (this.facing == 4) {
                 
                    if (this.enemyX[i] > this.playerX
                            && intersects(this.playerX, this.playerY, 23, 18,
                            this.enemyX[i], this.enemyY[i] + 6, 18, 6)) {
              
                        this.canHit = true;
                    } else {
                        this.canHit = false;
                    }
                }
            }
            if (this.frame > 1 && this.canHit) {
              
              
                // State 2 marks the enemy as hit.
                this.enemyState[i] = 2;
                if (this.level == 1) {
                    // Damage is attackPower plus a random bonus whose range grows with level. For
                    // example, level 1 with attack 7 deals 7 to 9. A level outside 1 to 12 deals
                    // no damage but still sets the hit state and knockback.
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 3;
                } else if (this.level == 2) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 4;
                } else if (this.level == 3) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 4;
                } else if (this.level == 4) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 5;
                } else if (this.level == 5) {
                  
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 6;
             
                } else if (this.level == 6) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 6;
                } else if (this.level == 7) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 6;
                } else if (this.level == 8) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 7;
                } else if (this.level == 9) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 8;
                } else if (this.level == 10) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 9;
                } else if (this.level == 11) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 10;
                } else if (this.level == 12) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 12;
                }
                // Knock the hit enemy back in the direction the player faces.
                if (this.frame > 1) {
                    if (this.facing == 1) {
                        if (this.enemyY[i] - 5 >= 0 && !collidesWithTiles(this.enemyX[i], this.enemyY[i], (byte) 0, (byte) 5, (byte) 1)) {
                            this.enemyY[i] -= 5;
                       
                        }
                    } else if (this.facing == 2) {
                        if (this.enemyY[i] + 5 <= this.mapHeight - 18 && !collidesWithTiles(this.enemyX[i], this.enemyY[i], (byte) 0, (byte) 5, (byte) 2)) {
                            this.enemyY[i] += 5;
                        
                        }
                    } else if (this.facing == 3) {
                        if (this.enemyX[i] - 5 >= 0 && !collidesWithTiles(this.enemyX[i], this.enemyY[i], (byte) 5, (byte) 0, (byte) 3)) {
                            this.enemyX[i] -= 5;
                        }
                    } else if (this.facing == 4 && this.enemyX[i] + 5 < this.mapWidth - 18
                            && !collidesWithTiles(this.enemyX[i], this.enemyY[i], (byte) 5, (byte) 0, (byte) 4)) {
                       
                        this.enemyX[i] += 5;
                    }
                }
            }
        }
    }
}

/**
 * Each nonzero slot in counts is an active effect. It lives 6 ticks: when effectTicks goes past 5,
 * the slot is cleared.
 */
public void updateEffects() {

	// When every slot is empty, nothing changes, including effectIndex.
	if(counts[0] != 0 || counts[1] != 0 || counts[2] != 0 || counts[3] != 0 || counts[4] != 0) {

        for(int i = 0;i<5;i++) {
            if(counts[i] !=0) {
        	effectTicks[i] ++;
            
                if(effectTicks[i] >5) {
                	counts[i] = 0;
                	effectTicks[i] = 0;
                }
        }
            }
        

        // effectIndex moves on only while its own slot is busy and wraps 4 to 0, so it settles on
        // a free slot for the next effect.
        if (counts[effectIndex] !=0) {
        	if(effectIndex ==4) {
        		effectIndex =0;
        	}else {
        		effectIndex ++;
        	}
        }
        
    }    
}



/**
 * Counts quick repeated taps: a gap over 300 ms resets fadeFlag to 0, and each faster tap adds
 * one.
 */
public void registerTap() {
	
    now = System.currentTimeMillis();
    if (now - lastTime2 > 300) {
    	fadeFlag = 0;
    	} else {
    		fadeFlag ++;
    	}
    lastTime2 =now;
}

/**
 * Fires once the enemy in slots[1] has health 720 or less while not chasing. The enemy is then put
 * into state 3, which attackEnemies skips.
 */
public void onGirlHit() {
	 if (this.enemyHealth[this.slots[1]] <= 720
             && !this.chasing) {
       
         this.endFlag = false;
         this.chasing = false;
         this.dialogIndex = 2;
         // The reward is 150 points. A level-up is checked against the threshold for the current
         // level, so one reward can raise the level by at most one.
         this.score += 150;
         // The level < 12 check keeps levelThresholds[level] in range. The table has 12 entries,
         // so index 11 is the last one read.
         if (this.level < 12&& this.score >= this.levelThresholds[this.level]) {
             this.levelUp = true;
             this.deathCount = 1;
             if (this.level < this.levelThresholds.length) {
                 ++this.level;
             }
           
             // updateStats runs before health is refilled so that maxHealth already matches the
             // new level.
             updateStats();
             this.health = this.maxHealth;
             // Energy is reset from the table for the new level, e.g. 62 on reaching level 2.
             this.energy = this.distanceTable[this.level];
         }

         this.flags[2] = 90;
         this.mode = 3;
         this.curCharId = 0;
         this.state = 0;
         this.enemyState[this.slots[1]] = 3;
         // The player and the enemy are turned to face each other. Facing 4 and 3 are opposite
         // sides, and the enemy's direction is set to the opposite of the player's.
         if (this.playerX < this.enemyX[this.slots[1]]) {
             this.facing = 4;
             this.enemyDir[this.slots[1]] = 3;
         } else {
             this.facing = 3;
             this.enemyDir[this.slots[1]] = 4;
         }
     }
}
}
