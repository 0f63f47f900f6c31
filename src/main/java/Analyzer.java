/*
 * Builds a control-flow graph for each method body in a token list from Parser and records its
 * cyclomatic complexity. analyzeParsedData finds class tokens, analyzeClass tracks class braces
 * and hands each member body to analyzeMethod, and analyzeMethod builds one McCabeTree through
 * processBlock. processBlock dispatches each control keyword to processIf, processWhile,
 * processFor or processSwitch, which use processConditions to wire the short-circuit edges of &&
 * and ||. All of them share the cursor index and the flags below, so each one picks up exactly
 * where the previous one left index.
 */
import java.io.File;
import java.util.ArrayList;

public class Analyzer {
	
	/**
	 * Token list under analysis; analyzeParsedData replaces it before scanning.
	 */
	protected ArrayList<String> data = new ArrayList<String>();
	/**
	 * Shared cursor into data, advanced in place by every helper; callers' for loops step past
	 * whatever token a helper leaves it on.
	 */
	protected int index;
	/**
	 * Trees collected across calls and never cleared, so a second analyzeParsedData call appends
	 * to the same list.
	 */
	protected ArrayList<McCabeTree> trees = new ArrayList<McCabeTree>();
	/**
	 * Set when processBlock reads a break; loop and switch processors consume it by wiring the
	 * current node to their exit node.
	 */
	protected boolean breakDetected;
	/**
	 * Set by processIf when its then-branch ended in break, so an enclosing loop also keeps its
	 * back edge because the break is conditional.
	 */
	protected boolean breakWithinCondition;
	/**
	 * Set when a ";" ends a braceless body at depth 0, so an enclosing depth-0 processBlock stops
	 * after the nested construct returns.
	 */
	protected boolean endOfStatment;
	/**
	 * Decision points in the current method: one per if, loop or switch, plus one per && or ||.
	 */
	protected int predicateCount;
	
	/**
	 * Paths are fixed, and the returned trees are not printed here.
	 */
	public static void main(String[] args) {
		
		String filename = "src/main/java/Tests/HelloWorld.java";
		
		File jFile = new File(filename);
		
		File sFile = new File("src/main/resources/SymbolTable.txt");
		
		Parser parseProgram = new Parser();
		
		ArrayList<String> parsedData = parseProgram.parseFile(jFile, sFile);
				
		Analyzer analyzerProgram = new Analyzer();
		
		analyzerProgram.analyzeParsedData(parsedData);
				
		System.out.println("Done analyzing");
		
	}
	
	public Analyzer(){
		index = 0;
		breakDetected = false;
	}
	
	public ArrayList<McCabeTree> analyzeParsedData(ArrayList<String> data){
		
		this.data = data;
		index = 0;
		
		while(index < data.size()){
			
			// checkForCS moves index past a skipped span itself, so the empty loop body simply
			// repeats until index rests on an ordinary token.
			while(index < data.size() && checkForCS(data.get(index))){
			}
			
			// indexOf matches substrings, so any token containing "class" starts a class scan.
			if(index < data.size() && data.get(index).indexOf("class") != -1){
				analyzeClass();
			}
			
			index++;
		}
		
		return trees;
	}

	
	protected void analyzeClass(){
		
		int bIndent = 0;
		
		outerLoop:
			for(; index<data.size(); index++){
			
				while(checkForCS(data.get(index))){
					
				}
				
				if(data.get(index).equals("{")){
					// bIndent 0 is the class's own brace, and any deeper "{" is taken as the start
					// of a member body, which analyzeMethod reads through its closing "}".
					if(bIndent > 0){
						analyzeMethod();
					}else{
						bIndent++;
					}
				}else if(data.get(index).equals("}")){
					bIndent--;
					// A member body's closing "}" is consumed inside analyzeMethod, so only the
					// class's own "}" brings bIndent back to 0 here.
					if(bIndent <= 0){
						break outerLoop;
					}
				}
				
			}
		
	}
	
	
	/**
	 * Example: a body with one if whose condition contains one && gives predicateCount 2 and V(G)
	 * 3. A body with only straight-line statements adds no child to fNode, so it yields no tree.
	 */
	protected void analyzeMethod(){
		
		McCabeNode fNode = new McCabeNode();
		
		McCabeTree tree = new McCabeTree(fNode);
		
		predicateCount = 0;
		endOfStatment = false;
		breakDetected = false;
		processBlock(fNode);
		
		tree.setVG(predicateCount+1);
		
		if(fNode.getChildren().size() > 0){
			trees.add(tree);
		}
	}
	
	
	protected McCabeNode processFor(McCabeNode node, McCabeNode exitNode){
		
		predicateCount++;
		
		
		if(exitNode == null){
			exitNode = new McCabeNode();
		}
		McCabeNode trueNode = new McCabeNode();
		
		
		McCabeNode currNode = node;
		
		// Returns the chain of condition test nodes. The last one is the final test, which gets
		// the true and exit edges below only if processConditions has not already added them.
		ArrayList<McCabeNode> tempArray = processConditions(currNode, trueNode, exitNode);
		//Conditions index set to ")" char
		
		currNode = tempArray.get(tempArray.size()-1);
		
		if(!currNode.hasChild(exitNode)){
			currNode.addChild(exitNode);
		}
		if(!currNode.hasChild(trueNode)){
			currNode.addChild(trueNode);
		}
		
		currNode = processBlock(trueNode);
		
		// A null result means the body always returns, so no back edge is added.
		if(currNode != null){						
			// An unconditional break gives an edge to the exit only and no back edge. A break
			// inside an if gives both an exit edge and a back edge.
			if(breakDetected){
				if(breakWithinCondition == false){
					breakDetected = false;
					currNode.addChild(exitNode);
					return exitNode;
				}
				breakDetected = false;
				breakWithinCondition = false;
				currNode.addChild(exitNode);				
			}
			currNode.addChild(node);	
		}
		
		return exitNode;
	}
	
	
	protected McCabeNode processWhile(McCabeNode node, boolean doWhile, McCabeNode exitNode){
		
		predicateCount++;
		
		McCabeNode currNode, trueNode, condNode;
		
		if(exitNode == null){
			exitNode = new McCabeNode();
		}
		
		// In the do-while form the body starts at node itself, so the condition's true edge back
		// to trueNode closes the loop.
		if(doWhile){
			
			trueNode = node;
			currNode = node;
			// Without this step, processBlock would read "do" again and recurse into another
			// do-while.
			index++; //skip past "do" char
			
			currNode = processBlock(trueNode);
			
			// The body always returns, so the whole loop has no fall-through.
			if(currNode == null){
				return null;
			}
			
			if(breakDetected){
				if(breakWithinCondition == false){
					breakDetected = false;
					currNode.addChild(exitNode);
					return exitNode;
				}
				breakDetected = false;
				breakWithinCondition = false;
				currNode.addChild(exitNode);				
			}
			
			condNode = new McCabeNode();
			currNode.addChild(condNode);
			currNode = condNode;
			
			ArrayList<McCabeNode> tempArray = processConditions(currNode, trueNode, exitNode);
			currNode = tempArray.get(tempArray.size()-1);
			
			//index set to ")" char
			
			if(!currNode.hasChild(exitNode)){
				currNode.addChild(exitNode);
			}
			if(!currNode.hasChild(trueNode)){
				currNode.addChild(trueNode);
			}

			return exitNode;
		}
		
		// Pre-test form: conditions first, then the body, then a back edge to node.
		trueNode = new McCabeNode();
		currNode = node;		
			
		//set conditional statements
		ArrayList<McCabeNode> tempArray = processConditions(currNode, trueNode, exitNode);
		currNode = tempArray.get(tempArray.size()-1);
		
		//data set to ")"
		
		if(!currNode.hasChild(exitNode)){
			currNode.addChild(exitNode);
		}
		if(!currNode.hasChild(trueNode)){
			currNode.addChild(trueNode);
		}
		
		//process code in the while loop
		currNode = processBlock(trueNode);
		
		if(currNode != null){						
			if(breakDetected){
				if(breakWithinCondition == false){
					breakDetected = false;
					currNode.addChild(exitNode);
					return exitNode;
				}
				breakDetected = false;
				breakWithinCondition = false;
				currNode.addChild(exitNode);				
			}
			currNode.addChild(node);
			
			return exitNode;
		}
		
		// Reached only when the body always returns.
		return null;
	}
	
	
	/**
	 * Counts one predicate for the whole switch, whatever its number of labels. Each label node
	 * hangs off the previous label node, and each case body hangs off its own label.
	 */
	protected McCabeNode processSwitch(McCabeNode node, McCabeNode exitNode){
		

		predicateCount++;
		
		if(exitNode == null){
			exitNode = new McCabeNode();
		}
		
		int sIndent = 0;

		McCabeNode currNode = node;
		
		boolean nextNodeDef = false;
		
		breakWithinCondition = false;
		
		// processBlock in switch mode leaves index just before a label or the closing "}", so the
		// increment at the end of this loop lands on that token.
		while(sIndent != 1 && !data.get(index).equals("}")){
			
			while(checkForCS(data.get(index))){
			}
			
			if(data.get(index).indexOf("case") != -1 || data.get(index).indexOf("default") != -1){
				
				McCabeNode condNode = new McCabeNode();
				
				if(!(breakWithinCondition)){
					currNode.addChild(condNode);
				}
				breakWithinCondition = false;
				
				// Step past the label so processBlock does not stop on it at once.
				index++;
				currNode = processBlock(condNode, true);
				
				
				if(currNode == null){
					//do nothing
				}else if(breakDetected){
					currNode.addChild(exitNode);
					breakDetected = false;
					breakWithinCondition = false;
					nextNodeDef = false;
				}else{
					// The case fell through without a break. It is remembered so that the last
					// label node gets an exit edge after the loop.
					nextNodeDef = true;
				}		
				
				currNode = condNode;					
			}
			
			index++;
		}

		if(nextNodeDef){
			currNode.addChild(exitNode);
		}
	
		
		return exitNode;
	}
	
		
	/**
	 * The condition's false edge first goes to exitNode, and the then-branch rejoins there unless
	 * an else follows.
	 */
	protected McCabeNode processIf(McCabeNode node, McCabeNode exitNode){
		
		predicateCount++;
		
		if(exitNode == null){
			exitNode = new McCabeNode();
		}
			
		McCabeNode trueNode = new McCabeNode();
		
		McCabeNode currNode = node;

		ArrayList<McCabeNode> tempArray = processConditions(currNode, trueNode, exitNode);
		currNode = tempArray.get(tempArray.size() - 1);
		//index set to ")" char

		currNode.addChild(exitNode);
		currNode.addChild(trueNode);
		
		currNode = processBlock(trueNode);
		// Records whether the then-branch ended in break, for an enclosing loop to read.
		breakWithinCondition = breakDetected;
		
		//if void method, currNode is null(no need to check exitNode)
		if(currNode != null){
			currNode.addChild(exitNode);
		}
		
		//search next block for 'else'
		// The return and break paths already step past the closing '}', so only a '}' or ';' is
		// skipped here.
		if(data.get(index).equals("}") || data.get(index).equals(";")){
			index++; //skip first closing curly brackets '}'
		}
		
		//data set to first character in else statment
		while(checkForCS(data.get(index))){}
				
		// With an else, the then-branch's join moves to newExitNode and the old exitNode becomes
		// the start of the else branch. Example: in if(a){x} else {y}, a leads to x and then to
		// newExitNode, and a also leads to old exitNode, then y, then newExitNode.
		if(data.get(index).indexOf("else") != -1){
			//else exists

			do{
				index++;
			}while(checkForCS(data.get(index)));
			
			
			McCabeNode newExitNode = new McCabeNode();
			
			if(currNode != null){
				currNode.removeChild(exitNode);
				currNode.addChild(newExitNode);
			}
			
			currNode = exitNode;
			exitNode = newExitNode;
			
			// Each else-if or else-loop recurses with the same newExitNode, so the whole chain
			// shares one join node. These substring checks are tried in order, and the first match
			// wins.
			if(data.get(index).indexOf("if") != -1){
				//else if
				return processIf(currNode, exitNode);
			}else if(data.get(index).indexOf("while") != -1){
				//else while
				return processWhile(currNode, false, exitNode);
			}else if(data.get(index).indexOf("do") != -1){
				//else do while
				return processWhile(currNode, true, exitNode);	
			}else if(data.get(index).indexOf("for") != -1){
				//else for
				return processFor(currNode, exitNode);
			}else{
				//process block
				
				index--; //skip to keyword before open curly bracket
				
				McCabeNode blockNode = processBlock(currNode);
				
				if(blockNode != null){
					// An unconditional break ends the else-branch. It is marked as conditional,
					// and the node is returned without a join edge.
					if(breakDetected && !breakWithinCondition){
						breakWithinCondition = true;
						return blockNode;
					}
					blockNode.addChild(exitNode);
				}
			}
			
		}else{
// no else, step index back by one
			index--;
		}
		
		return exitNode;
	}
	
		
	/**
	 * Non-switch mode, where a depth-0 ";" or the block's own "}" ends the walk.
	 */
	protected McCabeNode processBlock(McCabeNode node){
		
		return processBlock(node, false);
	}
	
	
	
	/**
	 * Walks one statement or braced block from index and returns the node where control falls out,
	 * or null when every path ends in return or System.exit. With switchB set, ";" never ends the
	 * block, a case or default label ends it, and that label or a closing "}" is left unconsumed
	 * for processSwitch.
	 */
	protected McCabeNode processBlock(McCabeNode node, boolean switchB){
		
		McCabeNode currNode = node;
		
		// Set after "]" so that the "}" of an array initializer such as int[] a = {1,2}; does not
		// end the block. The next ";" clears it.
		boolean sqBracket = false;

		// Brace depth relative to the starting token; 0 means a braceless single-statement body.
		int indent = 0;
		
		outerLoop:
			for(; index<data.size(); index++){
			
				while(checkForCS(data.get(index))){
				}
				
				// Keyword tests are substring matches in this order, so a token containing several
				// keywords takes the first branch.
				if(data.get(index).indexOf("class") != -1){				 
					analyzeClass();					
				}else if(data.get(index).indexOf("if") != -1){ 
					//if statement
					
					McCabeNode entryNode = new McCabeNode();
					
					// Each construct gets a fresh entry node, so its back edges target that node
					// and not the preceding code.
					currNode.addChild(entryNode);
					currNode = entryNode;
					
					currNode = processIf(currNode, null);
					
					if(indent == 0 && endOfStatment){
						break outerLoop;
					}
					endOfStatment = false;
					
				}else if(data.get(index).indexOf("while") != -1){
					//while loop
					
					McCabeNode entryNode = new McCabeNode();
					
					currNode.addChild(entryNode);
					currNode = entryNode;
					
					currNode = processWhile(currNode, false, null);
					
					if(indent == 0 && endOfStatment){
						break outerLoop;
					}
					endOfStatment = false;	
					
				}else if(data.get(index).indexOf("do") != -1){
					//do while loop
					
					McCabeNode entryNode = new McCabeNode();
					
					currNode.addChild(entryNode);
					currNode = entryNode;
					
					currNode = processWhile(currNode, true, null);					
					
					if(indent == 0 && endOfStatment){
						break outerLoop;
					}
					endOfStatment = false;					
					
				}else if(data.get(index).indexOf("for") != -1){
					//for loop
					
					McCabeNode entryNode = new McCabeNode();
					
					currNode.addChild(entryNode);
					currNode = entryNode;
					
					currNode = processFor(currNode, null);					

					if(indent == 0 && endOfStatment){
						break outerLoop;
					}
					endOfStatment = false;
					
				}else if(data.get(index).indexOf("switch") != -1){
					//Switch

					McCabeNode entryNode = new McCabeNode();
					currNode.addChild(entryNode);
					currNode = entryNode;
					
					// Unlike the other constructs, a switch does not check endOfStatment.
					currNode = processSwitch(currNode,null);
					
				}else if(data.get(index).equals(";")){
					//check for stopping criteria
					if(indent == 0 && sqBracket == false && switchB == false){
						endOfStatment = true;
						break outerLoop;
					}
					
					//clear old square bracket markers
					sqBracket = false;					
				}else if(data.get(index).equals("}")){
					indent--;
					if(indent <= 0 && sqBracket == false){
						//switchB(switch and function) will always need to go back one space
						if(switchB){
							index--;
						}
						break outerLoop;
					}
				}else if(data.get(index).equals("{")){
					indent++;
				}else if(data.get(index).indexOf("return") != -1){
					//check for stopping criteria
					
					while(true){
						
						while(checkForCS(data.get(index))){
						}
						
						if(data.get(index).equals("}")){
							indent--;
						}else if(data.get(index).equals("{")){
							indent++;
						}
						
						index++;
						if(indent <= 0){
							return null;
						}						
					}	
					
				}
				else if(data.get(index).indexOf("System.exit()") != -1){
					//if system.exit is detected, the program will cease execution
					
					while(true){
						
						while(checkForCS(data.get(index))){
						}
						
						if(data.get(index).equals("}")){
							indent--;
						}
						
						index++;
						if(indent <= 0){
							return null;
						}						
					}		
					
					
				}else if(data.get(index).equals("]")){
					//detect square bracket for array initialization
					sqBracket = true;				
				}else if(data.get(index).indexOf("break") != -1){
					//save breaks to test above
					breakDetected = true;
					

					
					while(true){
						
						while(checkForCS(data.get(index))){
						}
						
						if(data.get(index).equals("}")){
							indent--;
						}else if(data.get(index).equals("{")){
							indent++;
						}
						
						index++;
						if(indent <= 0){
							break outerLoop;
						}						
					}
					
				}else if(data.get(index).indexOf("case") != -1 || data.get(index).indexOf("default") != -1){
					if(switchB){
						// Steps back so processSwitch still sees the next label.
						index--;
					}
					break outerLoop;
				}

			}
		
		return currNode;
	}
	
	
	
	/**
	 * When symbol opens a comment, string or char literal, index moves past the whole span and
	 * true is returned. Otherwise index stays put and false is returned. Inside literals a
	 * backslash token skips the next token, so an escaped quote does not close the literal.
	 */
	protected boolean checkForCS(String symbol){
		
		
		if(symbol.equals("//")){
			//skip comments
			while(!data.get(index).equals("\\n")){
				index++;
			}
			index++;
			return true;
			
		}else if(symbol.equals("/*")){
			while(!data.get(index).equals("*/")){
				index++;
			}
			index++; //skip past "*/"
			return true;
			
		}else if(symbol.equals("\"")){
			//skip string in ""	
			
			while(index < data.size()){
				index++;
				while(!(data.get(index).equals("\"") || data.get(index).equals("\\"))){
					index++;
				}
				
				if(data.get(index).equals("\\")){
					index++;
					continue;
				}
				else{
					index++; //skip past closing " char
					return true;
				}
			}
						
		}else if(symbol.equals("'")){
			//skip character in ''
			
			while(index < data.size()){
				index++;
				while(!(data.get(index).equals("'") || data.get(index).equals("\\"))){
					index++;
				}
				
				if(data.get(index).equals("\\")){
					index++;
					continue;
				}
				else{
					index++; //skip past closing ' char
					return true;
				}
			}
			
		}
		return false;		
	}
	
	
	/**
	 * Example for (a && b): the first node a gets edges to falseNode and to a new node b, and b
	 * gets an edge to falseNode. The result is [a, b], and the caller then adds trueNode to b. For
	 * (a || b), a and b both get edges to trueNode instead.
	 */
	protected ArrayList<McCabeNode> processConditions(McCabeNode first, McCabeNode trueNode, McCabeNode falseNode){
		//Move index past the opening "("
		while(!data.get(index).equals("(")){
			while(checkForCS(data.get(index))){
				index++;
			}
			index++;
		}
		index++;
		
		// These record the operator pattern seen so far, so that a nested group knows whether it
		// may branch to trueNode, to falseNode, or to both.
		boolean allOrs = true;
		boolean allAnds = true;
		
		McCabeNode lastNode = first;
		McCabeNode currNode = new McCabeNode();
		ArrayList<McCabeNode> nodes = new ArrayList<McCabeNode>();
		nodes.add(first);
		
		boolean firstCond = true;
		int trueIndex = 0;
		int falseIndex = 0;
		
		for(; index<data.size(); index++){
			
			while(checkForCS(data.get(index))){
				
			}
			
			if(data.get(index).equals("&&")){
				
				//Remove true branches from previous nodes
				while(trueIndex < nodes.size()){
					if(nodes.get(trueIndex) != null && trueNode != null){
						nodes.get(trueIndex).removeChild(trueNode);
					}
					trueIndex++;
				}
				
				lastNode.addChild(falseNode);
				currNode.addChild(falseNode);				
				lastNode.addChild(currNode);
				lastNode = currNode;
				if(firstCond == true){
					allOrs = false;
					allAnds =  true;
				}else if(allOrs){
					allOrs = false;
					allAnds = true;
				}else if(allAnds){
					allAnds = true;
				}
				nodes.add(currNode);
				currNode = new McCabeNode();
				
				predicateCount++;

			}else if(data.get(index).equals("||")){
				
				//Remove false branches from previous nodes
				while(falseIndex < nodes.size()){
					if(nodes.get(falseIndex) != null && falseNode != null){
						nodes.get(falseIndex).removeChild(falseNode);
					}
					falseIndex++;
				}
				lastNode.addChild(trueNode);
				currNode.addChild(trueNode);				
				lastNode.addChild(currNode);
				lastNode = currNode;
				
				if(firstCond == true){
					allOrs = true;
					allAnds =  false;
				}else if(allOrs){
					allOrs = true;
					allAnds = false;
				}else if(allAnds){
					allAnds = false;
				}
				nodes.add(currNode);
				currNode = new McCabeNode();
				
				predicateCount++;
									
			}else if(data.get(index).equals("(")){
				
				// An empty pair "()" is treated as a call and skipped. Any other "(" starts a
				// nested group that is processed recursively from lastNode, whose fresh edges are
				// removed first.
				int tempIndex = index;
				index++;
				while(checkForCS(data.get(index))){
					
				}
				
				if(!data.get(index).equals(")")){
					
					index = tempIndex;
					
					//remove last nodes new branches (if statement, true node, false node)	
					lastNode.removeChild(trueNode);
					lastNode.removeChild(falseNode);
					//proccess new block

					if(allOrs && allAnds){
						nodes.addAll(processConditions(lastNode, trueNode, falseNode));						
					}
					else if(allOrs){
						nodes.addAll(processConditions(lastNode, trueNode, null));
					}else if(allAnds){
						nodes.addAll(processConditions(lastNode, null, falseNode));
					}

					lastNode = nodes.get(nodes.size()-1);
					currNode = new McCabeNode();
				}
				
			}else if(data.get(index).equals(")")){
				// Returns with index on the matching ")", which the callers rely on.
				return nodes;
			}
			
			
			firstCond = false;
		}
		System.out.println("Error, reached unreachable");
		return null;
	}
		
}
